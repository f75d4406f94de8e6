/*
 * Drag-to-reorder adapter for the layers panel, built on DragItemAdapter. Each entry pairs a long
 * id with the poster View it stands for. Binding a row renders a fresh snapshot of that View into
 * a new bitmap. getUniqueItemId hands the pair's id to the drag library, so rows keep their
 * identity while they move.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.woxthebox.draglistview.DragItemAdapter;

import app.socialmedia.socialmediapostmaker.R;

import java.util.ArrayList;

/**
 * The layers list: a row per poster item, with a small picture of the item and a drag handle.
 * The adapter works on the caller's list, so a drag reorders the caller's entries.
 */
public final class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.LayerViewHolder> {
    final Activity activity;

    public LayerListAdapter(Activity activity, ArrayList<Pair<Long, View>> entries) {
        this.activity = activity;
        setItemList(entries);
    }

    @Override
    public final LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layer_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(LayerViewHolder holder, int position) {
        // The superclass binding stays first, so DragItemAdapter can do its own per-row setup
        // before the picture is set.
        super.onBindViewHolder(holder, position);
        View item = this.mItemList.get(position).second;
        // An item not laid out yet has no size to draw.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            // A full-size ARGB_8888 copy is made on every bind: a 500x300 item takes 500*300*4 =
            // 600,000 bytes before the ImageView scales it down.
            Bitmap picture = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            // draw() paints the View as it is right now, so the snapshot goes stale until the row
            // is bound again.
            item.draw(new Canvas(picture));
            holder.picture.setImageBitmap(picture);
        }
    }

    @Override
    public final long getUniqueItemId(int position) {
        // The drag list tracks rows by this id, so no two entries may share one.
        return this.mItemList.get(position).first;
    }

    final class LayerViewHolder extends DragItemAdapter.ViewHolder {
        ImageView picture;

        LayerViewHolder(View view) {
            // Only the view with id dragHandle starts a drag, and false means a plain touch on it
            // is enough, with no long press.
            super(view, R.id.dragHandle, false);
            this.picture = view.findViewById(R.id.layerImage);
        }
    }
}
