/*
 * Takes the user from the promote screen straight into the organizer: it logs the click, opens
 * OrganizerBlockedActivity and finishes this screen with no animation.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

final class OpenOrganizerListener implements View.OnClickListener {
    final OrganizerPromoteActivity activity;

    OpenOrganizerListener(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.logEventWithParams("Content_Clicked",
                new String[]{"Placement_Content", "MainBackLauncher_OrganizerPromote"});
        Intent intent = new Intent(activity, com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity.class);
        // NEW_TASK, SINGLE_TOP and CLEAR_TOP reuse an existing organizer instance at the top of
        // its task instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
