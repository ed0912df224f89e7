/*
 * Logs two analytics events for each shown ad and two for each clicked ad on the scheduled scan
 * screen. The stored activity reference is not used by either callback.
 */
package com.ralrilin.privacy;

final class ScheduledScanAdListener implements ExpressAdWrapperView.ExpressAdListener {
    final ScheduledScanActivity activity;

    ScheduledScanAdListener(ScheduledScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShown() {
        EventTracker.logEvent("ScheduledScan_Ad_Viewed");
        EventTracker.logEvent("Scheduled_AD_Show");
    }

    @Override
    public final void onAdClicked() {
        EventTracker.logEvent("ScheduledScan_Ad_Clicked");
        EventTracker.logEvent("Scheduled_AD_Click");
    }
}
