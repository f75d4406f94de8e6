package app.socialmedia.socialmediapostmaker.main;

import android.content.Context;

final class CoverMakerActivity$57 implements Runnable {
    final CoverMakerActivity owner;

    CoverMakerActivity$57(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        try {
            // Followed by a 100 ms pause. An interrupt is only logged and ends the task.
            com.bumptech.glide.c_2.a((Context) owner).b();
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
