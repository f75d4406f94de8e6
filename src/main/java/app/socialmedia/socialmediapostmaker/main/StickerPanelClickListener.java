/*
 * Package-private class and constructor, so only code in this package builds it, always around the
 * editor activity.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

/**
 * Keeps a reference to the activity it was built for; a click changes no state.
 */
final class StickerPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity activity;

    StickerPanelClickListener(CoverMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
