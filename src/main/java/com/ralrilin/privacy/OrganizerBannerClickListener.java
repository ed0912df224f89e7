/*
 * Click handler for the fast-boost banner button; activation always passes FastBoost as the origin
 * name, while the logged placement comes from the listener's getPlacementName().
 */
package com.ralrilin.privacy;

import android.view.View;

final class OrganizerBannerClickListener implements View.OnClickListener {
    final OrganizerContentCreator creator;
    final FastBoostContentListener listener;

    OrganizerBannerClickListener(OrganizerContentCreator creator, FastBoostContentListener listener) {
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        OrganizerLauncher.launchOrganizer(listener, "FastBoost");
        EventTracker.logEventWithParams("Content_Clicked",
                new String[]{"Placement_Content", listener.getPlacementName() + "_NotificationOrganizer"});
    }
}
