/*
 * Click listener built around the editor activity, kept in a final owner field; its onClick body
 * is empty.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class SecondPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity owner;

    SecondPanelClickListener(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
