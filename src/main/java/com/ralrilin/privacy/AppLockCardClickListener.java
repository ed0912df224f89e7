/*
 * Click handler for the body of the AppLock card. It does the same as the card's button listener,
 * so either tap starts organizer activation and logs a Content_Clicked event for
 * AppLock_NotificationOrganizer.
 */
package com.ralrilin.privacy;

import android.view.View;

final class AppLockCardClickListener implements View.OnClickListener {
    final OrganizerContentCreator creator;
    final StringConsumer consumer;
    final String contentName;

    AppLockCardClickListener(OrganizerContentCreator creator, StringConsumer consumer, String contentName) {
        this.creator = creator;
        this.consumer = consumer;
        this.contentName = contentName;
    }

    @Override
    public final void onClick(View v) {
        OrganizerLauncher.launchOrganizer(consumer, contentName);
        EventTracker.logEventWithParams("Content_Clicked",
                new String[]{"Placement_Content", contentName + "_NotificationOrganizer"});
    }
}
