/*
 * RecyclerView adapter that shows one image per drawable id and draws a single selected row from a
 * parallel array of highlighted drawables. A click reports the position to the assigned callback,
 * then moves the selection and rebinds only the old and new rows. Each position is its own view
 * type, so holders are never shared between positions.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;

import java.util.ArrayList;

public final class ResourceAdapter extends RecyclerView.Adapter {
    public ImageLoadCallback<ArrayList<String>, Integer, String, Activity>
            itemClickListener;
    /**
     * resIds and selectedResIds are indexed by the same position, so selectedResIds must be at
     * least as long as resIds.
     */
    int[] resIds;
    int[]            selectedResIds;
    /**
     * Starts at 0, so the first item appears selected before any click.
     */
    int    selectedIndex = 0;
    Activity activity;

    public ResourceAdapter(Activity activity, int[] resIds, int[] selectedResIds) {
        this.activity = activity;
        this.resIds = resIds;
        this.selectedResIds = selectedResIds;
    }

    @Override
    public final int getItemCount() {
        return resIds.length;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        final View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alistrow, viewGroup, false);
        holder = new ResourceViewHolder(view);
        viewGroup.setId(i);

        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ResourceViewHolder
                resourceHolder =
                (ResourceViewHolder) holder;
        // Example: with selectedIndex 2, row 2 shows selectedResIds[2] and every other row shows
        // its resIds entry.
        if (selectedIndex == position) {
            resourceHolder.image.setImageResource(selectedResIds[position]);
        } else {
            resourceHolder.image.setImageResource(resIds[position]);
        }
        resourceHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // itemClickListener has no null check, so it must be assigned before any click.
                // Example: with row 0 selected, clicking row 3 rebinds rows 0 and 3, so row 0
                // reverts to resIds[0] and row 3 shows selectedResIds[3].
                itemClickListener.onItemSelected(position, "", activity);
                notifyItemChanged(selectedIndex);
                selectedIndex = position;
                notifyItemChanged(selectedIndex);

            }
        });
    }

    public final class ResourceViewHolder extends RecyclerView.ViewHolder {
        ImageView                           image;
        LinearLayout layout;

        public ResourceViewHolder(View view) {
            super(view);
            image = (ImageView)view.findViewById(R.id.item_image);
            layout = (LinearLayout)view.findViewById(R.id.lay);

            ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.main);
            applyTypeface(mainLayout);

        }
    }

    /**
     * Sets the medium font on every TextView, Button or EditText under parent; all three are
     * TextView types, which makes the cast valid. A new Typeface is created from assets for each
     * matching view.
     */
    public final void applyTypeface(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child);
            } else if (child instanceof TextView || child instanceof Button || child instanceof EditText) {
                ((TextView) child)
                        .setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/Roboto-Medium.ttf"));

            }
        }
    }

    /**
     * Returning the position gives every row a distinct view type, and that value arrives as i in
     * onCreateViewHolder.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }
}
