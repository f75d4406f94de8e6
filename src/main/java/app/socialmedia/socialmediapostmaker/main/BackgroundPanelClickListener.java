/*
 * Click listener fastened to the background panel; its handler takes no action, so taps on the
 * panel stop there.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class BackgroundPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity owner;

    BackgroundPanelClickListener(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
