package app.socialmedia.socialmediapostmaker.utility;

/**
 * Feeds download progress into the holder's progress bar as a percentage.
 */
public final class ThumbnailHolder$1 implements ProgressAppGlideModule.ProgressListener {
    final ThumbnailHolder holder;

    public ThumbnailHolder$1(ThumbnailHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onProgress(long bytesRead, long totalBytes) {
        if (this.holder.progressBar != null) {
            // The multiplication is done in long before dividing. For example, 512 of 2048 bytes
            // gives 25.
            this.holder.progressBar.setProgress((int) (100L * bytesRead / totalBytes));
        }
    }
}
