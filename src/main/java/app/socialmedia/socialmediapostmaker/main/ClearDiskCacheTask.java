/*
 * Runnable that clears Glide's disk cache for the editor. CoverMakerActivity.onDestroy starts it
 * on a new thread, because Glide's clearDiskCache must not run on the main thread.
 */
package app.socialmedia.socialmediapostmaker.main;

import com.bumptech.glide.Glide;

final class ClearDiskCacheTask implements Runnable {
    final CoverMakerActivity owner;

    ClearDiskCacheTask(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        try {
            // Followed by a 100 ms pause. An interrupt is only logged and ends the task.
            Glide.get(owner).clearDiskCache();
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
