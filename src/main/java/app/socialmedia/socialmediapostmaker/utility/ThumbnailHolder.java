/*
 * Thumbnail counterpart of ImageProgressHolder: a ProgressBar stands in for the ImageView until
 * Glide finishes. ProgressBarUpdater, registered with ProgressAppGlideModule by URL, turns byte
 * counts into a percentage on the bar. LoadListener unregisters that URL and reveals the image on
 * either success or failure.
 */
package app.socialmedia.socialmediapostmaker.utility;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailHolder {
    public ProgressBar progressBar;
    public ImageView imageView;

    public ThumbnailHolder(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public final void showImage() {
        // Both views must be set for the swap to happen.
        if (this.progressBar != null && this.imageView != null) {
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    public static final class ProgressBarUpdater implements ProgressAppGlideModule.ProgressListener {
        final ThumbnailHolder holder;

        public ProgressBarUpdater(ThumbnailHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onProgress(long bytesRead, long totalBytes) {
            if (this.holder.progressBar != null) {
                // The product is computed in long before dividing, so 512 of 2048 bytes sets the
                // bar to 25. This runs on the main thread because the dispatcher posts it there.
                this.holder.progressBar.setProgress((int) (100L * bytesRead / totalBytes));
            }
        }
    }

    public static final class LoadListener implements RequestListener<Drawable> {
        final String url;
        final ThumbnailHolder holder;

        public LoadListener(ThumbnailHolder holder, String url) {
            this.holder = holder;
            this.url = url;
        }

        @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Unregistering stops further progress posts for this URL and clears its stored
            // percentage.
            ProgressAppGlideModule.removeListener(this.url);
            this.holder.showImage();
            // Returning false leaves Glide's normal handling of the failure in place.
            return false;
        }

        @Override
        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ProgressAppGlideModule.removeListener(this.url);
            this.holder.showImage();
            return false;
        }
    }
}
