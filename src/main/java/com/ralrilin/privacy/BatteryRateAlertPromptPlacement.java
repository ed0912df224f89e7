/*
 * Done-page alert that opens the same battery rate-alert page, but on the opposite setting of the
 * rate_alert_done_or_main flag from BatteryRateAlertPlacement. canShow applies the same rate
 * checks and also requires a recorded usage duration above 5.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class BatteryRateAlertPromptPlacement implements DonePageAlertContent {
    @Override
    public final void show(DialogActivity activity) {
        // Marking the alert shown first makes later canShow calls return false.
        RateAlertPrefs.markBatterySaverRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String title = activity.getString(R.string.ci);
        String message = activity.getString(R.string.zp, activity.getString(R.string.a7y));
        PromoLauncher.showContentPage(activity, title, "Battery");
    }

    @Override
    public final boolean canShow(String page) {
        if (!"BatterySaver".equals(page)) {
            return false;
        } else if (!RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)) {
            return false;
        } else if (RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Battery") == 0) {
            return false;
        } else if (RateAlertPrefs.isBatterySaverRateAlertShown()) {
            return false;
        } else if (!RateAlertPrefs.shouldShowRateAlert()) {
            return false;
        } else if (!AlarmStore.isRateEligible()) {
            return false;
        } else if (AlarmStore.getRateCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Battery")) {
            int usageTime = 0;
            if (!TextUtils.isEmpty(AlarmStore.getUsageDuration())) {
                // Each part ends with a one-character unit; with two parts the first one counts 60 times
                String[] timeParts = AlarmStore.getUsageDuration().trim().split(" ");
                if (timeParts.length > 0 && !TextUtils.isEmpty(timeParts[0])) {
                    if (timeParts.length > 1) {
                        // A two-part value with numbers 1 and 20 gives 1*60+20 = 80. Parts after
                        // the second are ignored.
                        usageTime = Integer.parseInt(timeParts[0].substring(0, timeParts[0].length() - 1)) * 60 + Integer.parseInt(timeParts[1].substring(0, timeParts[1].length() - 1));
                    } else {
                        usageTime = Integer.parseInt(timeParts[0].substring(0, timeParts[0].length() - 1));
                    }
                }
            }

            // An empty duration leaves 0, so the alert is refused. A single part of 4 also fails,
            // while 6 passes.
            return usageTime > 5;
        } else {
            return false;
        }
    }

    @Override
    public final String getKey() {
        return "BatteryRateAlert";
    }
}
