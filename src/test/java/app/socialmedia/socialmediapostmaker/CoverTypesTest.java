/*
 * Drives the home screen's create button into the cover-type list, then taps every row in turn and
 * checks that each started intent targets the background chooser with the matching ratio extra.
 * Activity shadows record started intents instead of launching them, so each screen is built by
 * hand from the recorded intent, and SaveShareTest.idle flushes main-looper posts before views are
 * read.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.socialmedia.socialmediapostmaker.activity.MainActivity;
import app.socialmedia.socialmediapostmaker.main.BackgrounImageActivity;
import app.socialmedia.socialmediapostmaker.main.SelectionCategories;

/**
 * From the home screen to the background chooser: "Create a cover" lists the seven cover types,
 * and each opens the chooser with its own width:height ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTypesTest {
    /**
     * Order matters: index i must be the adapter position whose row carries that ratio, and the
     * array's length is also the expected row count.
     */
    static final String[] RATIOS = {"820:312", "1280:720", "2560:1440", "1:1", "16:9", "1500:500", "1584:396"};

    @Test
    public void eachCoverTypeOpensChooserWithItsRatio() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnCreate).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectionCategories.class.getName(), next.getComponent().getClassName());

        SelectionCategories covers = Robolectric.buildActivity(SelectionCategories.class, next).setup().get();
        SaveShareTest.idle();
        RecyclerView list = covers.findViewById(R.id.recycler);
        // Checking the count first makes a missing or extra cover type fail here rather than as a
        // null view holder inside the loop.
        assertEquals(RATIOS.length, list.getAdapter().getItemCount());
        for (int i = 0; i < RATIOS.length; i++) {
            // Rows below the fold are laid out once scrolled to.
            list.scrollToPosition(i);
            SaveShareTest.idle();
            // findViewHolderForAdapterPosition answers null for a row not yet laid out, hence the
            // scroll and idle just above.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the start its own
            // click caused.
            next = shadowOf(covers).getNextStartedActivity();
            assertEquals(BackgrounImageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(RATIOS[i], next.getStringExtra("ratio"));
        }
    }
}
