/*
 * Builds a poster with three texts, opens the layers panel and checks that its rows list the items
 * top first, that a finished drag re-stacks the items on the canvas, and that a tap on the frame
 * closes the panel. The activity is opened and driven with EditorTest's helpers, so the same
 * act-then-idle order holds.
 */
package app.socialmedia.socialmediapostmaker.main;

import static app.socialmedia.socialmediapostmaker.main.EditorTest.addText;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.click;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.view.EditableItemView;

/**
 * The layers panel: items listed top first, a drag re-stacks them, the frame tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {

    @Before
    public void setUp() {
        PosterAssets.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dragToTopRestacksAndFrameTapCloses() throws Exception {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        // Texts are stacked in the order added: A at child 0, B at 1, C at 2 on top.
        EditableItemView bottom = addText(activity, "A");
        addText(activity, "B");
        EditableItemView top = addText(activity, "C");
        View root = activity.getWindow().getDecorView();
        click(root, R.id.btnLayers);
        assertEquals(View.VISIBLE, CoverMakerActivity.layersPanel.getVisibility());
        assertEquals(View.GONE, CoverMakerActivity.layersButton.getVisibility());
        // Each entry's second element is the item view shown in that row.
        assertSame(top, activity.layersFragment.entries.get(0).second);
        assertSame(bottom, activity.layersFragment.entries.get(2).second);

        // What a finished drag of the last row to the first does: the list moves the row, then
        // tells its listener.
        DragListView list = (DragListView) root.findViewById(R.id.drag_list_view);
        ((DragItemAdapter) list.getAdapter()).changeItemPosition(2, 0);
        // The listener sits in a private field of DragListView, so this reflection breaks if the
        // library renames that field.
        Field listener = DragListView.class.getDeclaredField("mDragListListener");
        listener.setAccessible(true);
        ((DragListView.DragListListener) listener.get(list)).onItemDragEnded(2, 0);
        // Rows top first were [C, B, A]; moving row 2 to 0 gives [A, C, B], which reversed into
        // stacking order is B, C, A, so A is now child 2 and C child 1.
        assertSame(bottom, CoverMakerActivity.editorLayout.getChildAt(2));
        assertSame(top, CoverMakerActivity.editorLayout.getChildAt(1));

        click(root, R.id.lay_frame);
        // This waits 300 ms of looper time, longer than idle()'s 50 ms, so anything the close
        // schedules within that span has run before the visibilities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, CoverMakerActivity.layersPanel.getVisibility());
        assertEquals(View.VISIBLE, CoverMakerActivity.layersButton.getVisibility());
    }

    @Test
    public void noItemsShowTheEmptyText() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        click(activity.getWindow().getDecorView(), R.id.btnLayers);
        // With no items added, the panel shows its empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_text).getVisibility());
    }
}
