package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class CoverMakerActivity$61 implements View.OnClickListener {
    final CoverMakerActivity owner;

    CoverMakerActivity$61(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
