package app.socialmedia.socialmediapostmaker.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Pairs a thumbnail image with the progress bar shown while it loads.
 */
public final class ThumbnailHolder {
    public ProgressBar progressBar;
    public ImageView imageView;

    public ThumbnailHolder(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    /**
     * Swaps the progress bar for the image. It does nothing unless both views are set.
     */
    public final void showImage() {
        if (this.progressBar != null && this.imageView != null) {
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }
}
