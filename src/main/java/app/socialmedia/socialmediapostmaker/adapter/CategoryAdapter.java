/*
 * RecyclerView adapter for the cover-size list. Row i shows the drawable coverIds[i] and the i-th
 * string of R.array.cover_names. A tap starts BackgrounImageActivity with the i-th string of
 * R.array.cover_ratios as the "ratio" extra. The three arrays are matched by index alone, and
 * getItemCount counts only coverIds.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.main.BackgrounImageActivity;

/**
 * The cover types, a row each; a tap opens the background chooser with that cover's
 * width:height ratio.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CoverViewHolder> {
    final Activity activity;
    final int[] coverIds;
    final String[] ratios;
    final String[] names;

    public CategoryAdapter(Activity activity, int[] coverIds) {
        this.activity = activity;
        this.coverIds = coverIds;
        // Both arrays are read once, here. Each needs at least coverIds.length entries, or binding
        // a row (names) or tapping it (ratios) throws ArrayIndexOutOfBoundsException.
        this.ratios = activity.getResources().getStringArray(R.array.cover_ratios);
        this.names = activity.getResources().getStringArray(R.array.cover_names);
    }

    @Override
    public final int getItemCount() {
        return this.coverIds.length;
    }

    @Override
    public final CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new CoverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(CoverViewHolder holder, final int position) {
        holder.image.setImageResource(this.coverIds[position]);
        holder.name.setText(this.names[position]);
        // The listener captures this binding's position, so each rebind replaces it with the row's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CategoryAdapter.this.activity, BackgrounImageActivity.class);
                // The ratio is a width:height string, later split on ':' by
                // CoverMakerActivity.sizePoster.
                intent.putExtra("ratio", CategoryAdapter.this.ratios[position]);
                CategoryAdapter.this.activity.startActivity(intent);
            }
        });
    }

    final class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        CoverViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.coverImage);
            this.name = view.findViewById(R.id.coverName);
        }
    }
}
