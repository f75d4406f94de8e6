package app.socialmedia.socialmediapostmaker.utility;

/**
 * Feeds download progress into the holder's progress bar as a percentage.
 */
public final class ImageProgressHolder$1 implements ProgressAppGlideModule.ProgressListener {
    final ImageProgressHolder holder;

    public ImageProgressHolder$1(ImageProgressHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onProgress(long bytesRead, long totalBytes) {
        if (this.holder.progressBar != null && totalBytes != 0L) {
            // The multiplication is done in long before dividing. For example, 512 of 2048 bytes
            // gives 25. An empty body (0 of 0 bytes) leaves the bar as it is.
            this.holder.progressBar.setProgress((int) (100L * bytesRead / totalBytes));
        }
    }
}
