/*
 * Builds the draggable layer list for the editor. refreshList reads the children of
 * CoverMakerActivity.editorLayout into entries, topmost first, and hands them to a new
 * LayerListAdapter. The drag listener set up in onCreateView writes a changed order back to the
 * editor by re-stacking the views. onCreateView must run before refreshList, because it assigns
 * dragListView and the static textLayout that refreshList shows or hides. Tapping the frame slides
 * CoverMakerActivity.layersPanel out to the left and then hides it.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.adapter.LayerListAdapter;
import app.socialmedia.socialmediapostmaker.ads.AdPolicy;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public final class DraggableListFragment
        extends Fragment {
    /**
     * These are static so other code can reach the "no layers" message and the hint view; both
     * hold whatever onCreateView inflated last.
     */
    public static RelativeLayout textLayout;
    private DragListView dragListView;
    public static View hintView;
    private ArrayList<View> childViews = new ArrayList();
    /**
     * Each pair holds a child's index in editorLayout at refresh time and the child view itself;
     * entry 0 of this list is the top layer.
     */
    public ArrayList<Pair<Long, View>> entries;

    public DraggableListFragment() {
        this.entries = new ArrayList();
    }

    public final void refreshList() {
        this.childViews.clear();
        this.entries.clear();
        if (CoverMakerActivity.editorLayout.getChildCount() != 0) {
            textLayout.setVisibility(View.GONE);
            // Topmost layer first
            int n = CoverMakerActivity.editorLayout.getChildCount() - 1;
            while (n >= 0) {
                // With three children c0, c1 and c2 this yields (2, c2), (1, c1), (0, c0), so the
                // list reads like the on-screen stack from the top down.
                this.entries.add(new Pair<Long, View>(Long.valueOf(n), CoverMakerActivity.editorLayout.getChildAt(n)));
                this.childViews.add(CoverMakerActivity.editorLayout.getChildAt(n));
                --n;
            }
        } else {
            textLayout.setVisibility(View.VISIBLE);
        }
        this.dragListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        LayerListAdapter layerListAdapter = new LayerListAdapter(this.getActivity(), this.entries);
        // Every refresh creates a fresh adapter.
        this.dragListView.setAdapter(layerListAdapter, true);
        this.dragListView.setCanDragHorizontally(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        AdPolicy.apply();
        this.dragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        this.dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        this.dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public final void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    // Re-stack the layers in the new list order
                    int i = DraggableListFragment.this.entries.size() - 1;
                    while (i >= 0) {
                        DraggableListFragment.this.entries.get(i).second.bringToFront();
                        --i;
                    }
                    // bringToFront only changes the child order; the layout request and the
                    // invalidate make the editor re-measure and redraw with the new stacking.
                    CoverMakerActivity.editorLayout.requestLayout();
                    CoverMakerActivity.editorLayout.postInvalidate();
                }
            }
        });
        ((TextView) view.findViewById(R.id.txt_Nolayers)).setTypeface(PosterAssets.getMediumTypeface(this.getActivity()));
        textLayout = (RelativeLayout) view.findViewById(R.id.lay_text);
        hintView = view.findViewById(R.id.HintView);
        ((RelativeLayout) view.findViewById(R.id.lay_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (CoverMakerActivity.layersPanel.getVisibility() == View.VISIBLE) {
                    // Moving left by the panel's right edge puts it fully off-screen. The 200 ms
                    // delay below matches this 200 ms animation, so the panel is hidden only after
                    // it has slid out.
                    CoverMakerActivity.layersPanel.animate().translationX(-CoverMakerActivity.layersPanel.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            CoverMakerActivity.layersPanel.setVisibility(View.GONE);
                            CoverMakerActivity.layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                }
            }
        });
        return view;
    }
}
