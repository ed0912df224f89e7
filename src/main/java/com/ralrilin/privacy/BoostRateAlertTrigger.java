/*
 * Offers the same memory boost rate alert as BoostRateAlertRule, but only when the remote flag
 * rate_alert_done_or_main is true. canShow also requires the clean count to reach an integer
 * setting (default 2), and it always requires at least 50 MiB cleaned, whatever the Android
 * version. show marks the alert as shown and opens the content page with the cleaned size in its
 * text.
 */
package com.ralrilin.privacy;

public final class BoostRateAlertTrigger implements DonePageAlertContent {
    @Override
    public void show(DialogActivity context) {
        RateAlertPrefs.markMemoryBoostRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String text = context.getString(R.string.zz, new FileSize(MemoryBoostProvider.getLastCleanedSize()).display);
        String content = context.getString(R.string.zp, context.getString(R.string.a7y));
        PromoLauncher.showContentPage(context, text, "Boost");
    }

    @Override
    public boolean canShow(String scene) {
        if ("MemoryBoost".equals(scene)) {
            // This is the reverse of BoostRateAlertRule's check on the same flag, so only one of
            // the two can accept the "MemoryBoost" scene.
            if (!RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)) {
                return false;
            }
            if (RemoteConfig.getInt(6, "Application", "Modules", "RateAlert", "Boost") == 0) {
                return false;
            }

            if (RateAlertPrefs.isMemoryBoostRateAlertShown()) {
                return false;
            }

            if (!RateAlertPrefs.shouldShowRateAlert()) {
                return false;
            }

            if (!MemoryBoostProvider.isRealCleanInCurrentSession()) {
                return false;
            }

            // For example, with the default threshold of 2 and a last clean of 60 MiB after 3 real
            // cleans, this returns true. With a last clean of 40 MiB it returns false.
            return MemoryBoostProvider.getRealCleanCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Boost") &&
                    MemoryBoostProvider.getLastCleanedSize() >= 50L * 1024L * 1024L;
        } else {
            return false;
        }
    }

    @Override
    public String getKey() {
        return "BoostRateAlert";
    }
}
