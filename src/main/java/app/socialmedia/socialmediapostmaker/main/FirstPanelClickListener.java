/*
 * Click listener bound to a CoverMakerActivity; its onClick body is empty, so a click changes
 * nothing.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class FirstPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity owner;

    FirstPanelClickListener(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
