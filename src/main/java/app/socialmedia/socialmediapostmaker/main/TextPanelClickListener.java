/*
 * Package-private class and constructor; the editor activity passed in is stored once in a final
 * field.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

/**
 * Keeps a reference to the activity it was built for; a click changes no state.
 */
final class TextPanelClickListener implements View.OnClickListener {
    final CoverMakerActivity activity;

    TextPanelClickListener(CoverMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
