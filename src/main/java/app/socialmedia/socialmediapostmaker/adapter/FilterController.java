/*
 * Wraps a GPUImage filter in a controller whose apply() calls updateMergedFilters on it as a
 * GPUImageFilterGroup; the constructor stores the filter in a GpuFilterController and exposes it
 * through the public controller field.
 */
package app.socialmedia.socialmediapostmaker.adapter;

public final class FilterController {
    public final BaseFilterController<? extends jp.co.cyberagent.android.gpuimage.GPUImageFilter> controller;

    public FilterController(jp.co.cyberagent.android.gpuimage.GPUImageFilter outFilter) {
        BaseFilterController gpuController = new GpuFilterController();
        // The raw type skips the generic check, so outFilter must really be a GPUImageFilterGroup.
        // Otherwise apply() throws ClassCastException.
        gpuController.filter = outFilter;
        this.controller = gpuController;
    }

    final class GpuFilterController extends BaseFilterController<jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup> {

        private GpuFilterController() {
            super();
        }

        @Override
        public final void apply() {
            // Rebuilds the group's merged filter list from its current member filters.
            this.filter.updateMergedFilters();
        }
    }

    public abstract class BaseFilterController<T extends jp.co.cyberagent.android.gpuimage.GPUImageFilter> {
        /**
         * Assigned by the enclosing FilterController constructor through the raw type.
         */
        T filter;

        private BaseFilterController() {
        }

        public abstract void apply();
    }
}
