package com.ralrilin.privacy;

/**
 * Runs after a 5-star burst. It logs the event, opens the store page, dismisses the dialog and
 * schedules the floating ad view: shown after 1.5 s, removed after 6.62 s.
 */
final class RateAlertOpenStoreTask implements Runnable {
    final RateAlertDialog dialog;

    RateAlertOpenStoreTask(final RateAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        EventTracker.logEventWithParams("RateAlert_5_Clicked", new String[]{"Times",
                String.valueOf(PreferenceStore.getInstance(AppContext.getContext(),
                        "optimizer_rate_alert").getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0))
        });
        EventTracker.logEventWithParams("RateAlert_5_Clicked",
                new String[]{"FeatureName", dialog.entrance});
        AppLockManager.openStorePage("com.android.vending");
        RateRecorder.record();

        dialog.dismiss();
        AdOverlayManager adOverlayManager = AdOverlayManager.getInstance();
        adOverlayManager.pendingShow = true;
        adOverlayManager.adView = new FloatingAdView(AppContext.getContext());
        adOverlayManager.handler.postDelayed(new AdOverlayShowTask(adOverlayManager), 1500);
        // 1500 + 3600 + 1520 = 6620 ms after scheduling; this is about 5.1 s after the view is
        // shown.
        adOverlayManager.handler.postDelayed(new AdOverlayHideTask(adOverlayManager), 1500 + 3600 + 1520);
    }
}
