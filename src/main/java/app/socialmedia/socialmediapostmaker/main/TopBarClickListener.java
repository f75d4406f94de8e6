/*
 * Click listener holding the editor activity in a final owner field; its onClick body is empty.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

final class TopBarClickListener implements View.OnClickListener {
    final CoverMakerActivity owner;

    TopBarClickListener(final CoverMakerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(final View view) {
    }
}
