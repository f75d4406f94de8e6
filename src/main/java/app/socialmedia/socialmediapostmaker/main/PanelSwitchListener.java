/*
 * Toggles activity.panelState between 0 and 1, showing the matching panel and hiding the other
 * with GONE so the hidden one takes no layout space.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

/**
 * Switches the activity between its first and second panel on each click.
 */
final class PanelSwitchListener implements View.OnClickListener {
    final CoverMakerActivity activity;

    PanelSwitchListener(CoverMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // State 0 means the first panel is showing and state 1 the second. Any other value leaves
        // both panels as they are.
        if (activity.panelState == 0) {
            // Only panelState records which panel is up; the views' visibility is never read back.
            activity.panelState = 1;
            activity.secondPanel.setVisibility(View.VISIBLE);
            activity.firstPanel.setVisibility(View.GONE);
        } else if (activity.panelState == 1) {
            activity.panelState = 0;
            activity.firstPanel.setVisibility(View.VISIBLE);
            activity.secondPanel.setVisibility(View.GONE);
        }
    }
}
