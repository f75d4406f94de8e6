/*
 * Opens CoverMakerActivity under Robolectric, with the cover ratio and background passed as intent
 * extras, then drives it through clicks, touch events and colour dialogs and checks the views that
 * result. The static helpers are shared with LayersTest, and all of them keep one order: act on a
 * view, then advance the paused main looper so that posted work and layout have run before
 * anything is asserted. State is read both from fields of the activity and from static fields of
 * CoverMakerActivity, which the assertions take to belong to the activity opened most recently.
 */
package app.socialmedia.socialmediapostmaker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.view.EditableItemView;

/**
 * The editor as a user drives it: the poster's shape, items, text, fonts, colours, stickers, text
 * art and the overlay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for every test, so the static context is set
        // again before each one rather than once.
        PosterAssets.appContext = RuntimeEnvironment.getApplication();
    }

    static CoverMakerActivity open(String ratio, int backgroundRes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverMakerActivity.class);
        intent.putExtra("ratio", ratio);
        intent.putExtra("backgroundRes", backgroundRes);
        // setup() takes the activity through create, start, resume and visible, and the idle that
        // follows lets work posted during those steps run.
        CoverMakerActivity activity = Robolectric.buildActivity(CoverMakerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due, then lets a few frames pass so that shown views get laid out.
     */
    static void idle() {
        // The main looper is paused under Robolectric, so posted tasks run only when its clock is
        // moved on; 50 ms covers tasks posted with short delays as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void click(View activityOrDialogRoot, int id) {
        // Clicking alone is not enough, because handlers that post their work would still be
        // pending when the caller asserts.
        activityOrDialogRoot.findViewById(id).performClick();
        idle();
    }

    /**
     * The first RecyclerView under the view; the adapters give their RecyclerView a new id when
     * they create a row, so it can't be looked up by its own id.
     */
    static RecyclerView recyclerIn(View view) {
        // The search is depth first and pre-order, so a RecyclerView nested in an earlier child
        // wins over one in a later sibling.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A null here makes tapRow fail with a NullPointerException rather than a clear message.
        return null;
    }

    /**
     * Taps the row at that position of the first RecyclerView under the view.
     */
    static void tapRow(View parent, int position, int rowId) {
        RecyclerView recycler = recyclerIn(parent);
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
        // scroll and an idle must come before the lookup.
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(rowId).performClick();
        idle();
    }

    /**
     * Drags the AmbilWarna picker's saturation/value square to its top-right corner (full red
     * from black's hue) and presses OK.
     */
    static void pickRed() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // The point (10000, -1) lies past the right and top edges whatever size the square has, so
        // the picker can only place it at the corner.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10000, -1, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are in the view's own space, because the event goes straight to this
        // view and not through its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static EditableItemView addText(CoverMakerActivity activity, String text) {
        click(activity.getWindow().getDecorView(), R.id.tabText);
        ((EditText) activity.findViewById(R.id.textInput)).setText(text);
        click(activity.getWindow().getDecorView(), R.id.btnAddText);
        // Relies on a new item being appended as the last child of editorLayout.
        return (EditableItemView) CoverMakerActivity.editorLayout.getChildAt(CoverMakerActivity.editorLayout.getChildCount() - 1);
    }

    static int centrePixel(View imageView) {
        // Throws ClassCastException if the view shows anything other than a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) imageView).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void posterTakesTheCoverShapeAndTheBackground() {
        CoverMakerActivity wide = open("820:312", PosterAssets.bannerIds[0]);
        // 820 / 312 is about 2.628; the 0.02 tolerance absorbs integer rounding of the sizes, for
        // example 1080 by 411 gives 2.628.
        assertEquals(820f / 312f, (float) CoverMakerActivity.mainLayout.getWidth() / CoverMakerActivity.mainLayout.getHeight(), 0.02f);
        // The two pixels come from different spots, so the check passes only where the banner has
        // the same colour at (5, 5) and, after any scaling, at the centre.
        int bannerColour = BitmapFactory.decodeResource(wide.getResources(), PosterAssets.bannerIds[0]).getPixel(5, 5);
        assertEquals(bannerColour, centrePixel(CoverMakerActivity.backgroundView));
        open("1:1", PosterAssets.bannerIds[0]);
        // Reads the static layout again, which now has to reflect the 1:1 activity just opened.
        assertEquals(CoverMakerActivity.mainLayout.getWidth(), CoverMakerActivity.mainLayout.getHeight());
    }

    @Test
    public void textsTakeFontColourAndMove() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        EditableItemView first = addText(activity, "Hello");
        EditableItemView second = addText(activity, "World");
        assertEquals("World", second.textView.getText().toString());
        // Only the newest item is selected; a tap on the first moves the border to it.
        assertTrue(second.getBorderVisibility() && !first.getBorderVisibility());
        // A touch is enough to select, with no click involved.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(first.getBorderVisibility() && !second.getBorderVisibility());
        assertEquals(first, activity.selectedItem);

        ListView fonts = (ListView) activity.findViewById(R.id.fontList);
        // A ListView creates its row views only when it is laid out, so it is measured and laid
        // out by hand at 300 by 300. With the first visible row at position 0, child 2 is then
        // adapter position 2.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 300, 300);
        fonts.getChildAt(2).findViewById(R.id.grid_text).performClick();
        idle();
        assertEquals(activity.styleAdapter.fontNames[2], first.fontName);
        assertNotSame(Typeface.DEFAULT, first.textView.getTypeface());
        // An empty name shows that the font went only to the selected item.
        assertEquals("", second.fontName);

        // The colour buttons act on the selected item, which is still the first text.
        click(activity.getWindow().getDecorView(), R.id.btnTextColor);
        pickRed();
        assertEquals(Color.RED, first.textView.getCurrentTextColor());
        click(activity.getWindow().getDecorView(), R.id.btnShadowColor);
        pickRed();
        assertEquals(Color.RED, first.textView.getShadowColor());

        // The second ACTION_DOWN restarts the drag at (5, 5); the move to (35, 5) should shift the
        // item 30 px to the right, give or take half a pixel.
        float x = first.getX();
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_MOVE, 35, 5);
        assertEquals(x + 30, first.getX(), 0.5f);
    }

    @Test
    public void textArtAndStickersFromTwoCategoriesAreAdded() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        click(activity.getWindow().getDecorView(), R.id.tabTextArt);
        tapRow(activity.findViewById(R.id.textArtPanel), 3, R.id.lay);
        click(activity.getWindow().getDecorView(), R.id.tabSticker);
        tapRow(activity.findViewById(R.id.stickerFragmentContainer), 1, R.id.lay);
        tapRow(activity.findViewById(R.id.stickerPanel), 2, R.id.lay);
        tapRow(activity.findViewById(R.id.stickerFragmentContainer), 0, R.id.lay);
        // Four taps leave three items, so one of the sticker taps does not add an item.
        assertEquals(3, CoverMakerActivity.editorLayout.getChildCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((EditableItemView) CoverMakerActivity.editorLayout.getChildAt(i)).imageName;
        }
        // Children of editorLayout are in the order they were added, so index 0 is the text art.
        assertEquals("btxt3", names[0]);
        assertEquals("sticker_offer_2", names[1]);
        assertEquals("sticker_banner_1", names[2]);

        EditableItemView sticker = (EditableItemView) CoverMakerActivity.editorLayout.getChildAt(2);
        // Tint applies to the selected item, the sticker added last.
        click(activity.getWindow().getDecorView(), R.id.btnTint);
        pickRed();
        assertEquals(Color.RED, sticker.tintColor);
    }

    @Test
    public void overlayShowsWithOpacityAndBlur() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        click(activity.getWindow().getDecorView(), R.id.tabOverlay);
        tapRow(activity.findViewById(R.id.overlayPanel), 4, R.id.lay);
        assertEquals("o5", activity.overlayName);
        assertEquals(View.VISIBLE, activity.overlayContainer.getVisibility());
        // The alpha is expected to be progress / 100: 40 gives 0.4.
        activity.overlayOpacitySeek.setProgress(40);
        assertEquals(0.4f, activity.overlayImage.getAlpha(), 0.001f);
        Bitmap sharp = ((BitmapDrawable) activity.overlayImage.getDrawable()).getBitmap();
        activity.overlayBlurSeek.setProgress(10);
        Bitmap blurred = ((BitmapDrawable) activity.overlayImage.getDrawable()).getBitmap();
        // Blurring must replace the drawable's bitmap with a new one of the same width, not change
        // the old bitmap in place.
        assertNotSame(sharp, blurred);
        assertEquals(sharp.getWidth(), blurred.getWidth());
    }

    @Test
    public void gridShowsAndHides() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        click(activity.getWindow().getDecorView(), R.id.btnGrid);
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        click(activity.getWindow().getDecorView(), R.id.btnGrid);
        // Checking only that the grid is not VISIBLE accepts either GONE or INVISIBLE.
        assertFalse(activity.gridView.getVisibility() == View.VISIBLE);
    }
}
