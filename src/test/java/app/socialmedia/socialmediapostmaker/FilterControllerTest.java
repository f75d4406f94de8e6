/*
 * Wraps a GPUImage filter in FilterController and calls apply() through its controller field: with
 * a group, the merged list afterwards equals the filters put in; with a plain filter, apply()
 * throws ClassCastException.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.socialmedia.socialmediapostmaker.adapter.FilterController;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FilterController's apply(): it merges a GPUImage filter group, and only a group will do.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterControllerTest {

    @Test
    public void applyMergesGroupFilters() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // Added to the list directly, so only apply() can have merged them.
        group.getFilters().add(new GPUImageFilter());
        group.getFilters().add(new GPUImageGrayscaleFilter());
        new FilterController(group).controller.apply();
        // With no nested groups there is nothing to flatten, so the merged list equals the filters
        // list element for element, in order.
        assertEquals(group.getFilters(), group.getMergedFilters());
    }

    @Test
    public void applyOnPlainFilterThrows() {
        FilterController controller = new FilterController(new GPUImageFilter());
        // The method reference binds controller.controller now; only apply() itself runs inside
        // assertThrows.
        assertThrows(ClassCastException.class, controller.controller::apply);
    }
}
