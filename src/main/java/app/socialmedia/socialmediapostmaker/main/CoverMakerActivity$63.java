package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class CoverMakerActivity$63 implements View.OnClickListener {
    final CoverMakerActivity owner;

    CoverMakerActivity$63(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
