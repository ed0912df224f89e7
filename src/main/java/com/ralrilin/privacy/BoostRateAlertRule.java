/*
 * Decides whether to show the memory boost rate alert for the "MemoryBoost" scene, and shows it.
 * accepts applies its checks in order: the remote flag rate_alert_done_or_main must be false, the
 * module setting must be non-zero, the alert must not have been shown yet, the general rate-alert
 * gate must allow it, and a real clean must have happened this session. It then requires enough
 * cleans and, below Android O, enough cleaned memory. BoostRateAlertTrigger requires the same flag
 * to be true, so the two never both accept the same scene. show marks the alert as shown and opens
 * the content page.
 */
package com.ralrilin.privacy;

import android.os.Build;

public final class BoostRateAlertRule implements ContentCreator {

    @Override
    public boolean accepts(String scene) {
        if ("MemoryBoost".equals(scene)) {
            boolean needRateScene = RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false);
            if (needRateScene) {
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

            boolean enoughSize;
            // From Android O on, the size requirement is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enoughSize = true;
            } else {
                // The threshold is 50 MiB, which is 52,428,800 bytes.
                enoughSize = MemoryBoostProvider.getLastCleanedSize() >= 50L * 1024L * 1024L;
            }
            double boostPopupTime = RemoteConfig2.getDouble("topic-1522478725200-121", "boost_popup_time", 2.0);
            // The clean count is compared with a double setting. With the default of 2.0, at least
            // two real cleans are needed.
            return MemoryBoostProvider.getRealCleanCount() >= boostPopupTime && enoughSize;
        } else {
            return false;
        }
    }

    @Override
    public void show(DialogActivity context) {
        // The alert is marked as shown before the page opens, so accepts returns false from then
        // on.
        RateAlertPrefs.markMemoryBoostRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String text;
        // The message text depends on the OS version, matching the size check in accepts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            text = context.getString(R.string.zy);
        } else {
            text = context.getString(R.string.zz, new FileSize(MemoryBoostProvider.getLastCleanedSize()).display);
        }
        String content = context.getString(R.string.zp, context.getString(R.string.a7y));
        PromoLauncher.showContentPage(context, text, "Boost");
    }

    @Override
    public String getKey() {
        return "BoostRateAlert";
    }
}
