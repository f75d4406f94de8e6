/*
 * Click listener fastened to the bottom panel; its handler takes no action, so taps on the panel
 * stop there.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class BottomPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity owner;

    BottomPanelClickListener(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
