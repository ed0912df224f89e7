/*
 * Logs a tracking event with WhichContent set to notification when the promote screen's ad is
 * shown or clicked; PanelAnimationEndListener attaches it once the panel has expanded.
 */
package com.ralrilin.privacy;

final class AdViewListener implements ExpressAdWrapperView.ExpressAdListener {
    final OrganizerPromoteActivity activity;

    AdViewListener(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShown() {
        EventTracker.logEventWithParams("MainBackLauncher_PromoteContentAD_Viewed",
                new String[]{"WhichContent", "notification"});
    }

    @Override
    public final void onAdClicked() {
        EventTracker.logEventWithParams("MainBackLauncher_PromoteContentAD_Clicked",
                new String[]{"WhichContent", "notification"});
    }
}
