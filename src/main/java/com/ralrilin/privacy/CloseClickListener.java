/*
 * Closes the promote screen with no transition animation, unlike the exit button, which also logs
 * an event and asks the main activity to close.
 */
package com.ralrilin.privacy;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final OrganizerPromoteActivity activity;

    CloseClickListener(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
