/*
 * Content creator that opens the battery rate-alert page on the BatterySaver placement. accepts
 * requires the remote flag to be false, the configured threshold to be nonzero, the alert not yet
 * shown, both rate preferences to allow it, and the rate count to reach the threshold. For
 * example, a threshold of 2 and a count of 3 accepts. show marks the alert shown before opening
 * the page.
 */
package com.ralrilin.privacy;

public final class BatteryRateAlertPlacement implements ContentCreator {
    @Override
    public final boolean accepts(String placement) {
        return "BatterySaver".equals(placement) && !RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false) && RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Battery") != 0 && !RateAlertPrefs.isBatterySaverRateAlertShown() && RateAlertPrefs.shouldShowRateAlert() && AlarmStore.isRateEligible() && AlarmStore.getRateCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "Battery");
    }

    @Override
    public final void show(DialogActivity activity) {
        RateAlertPrefs.markBatterySaverRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String title = activity.getString(R.string.ci);
        String message = activity.getString(R.string.zp, activity.getString(R.string.a7y));
        PromoLauncher.showContentPage(activity, title, "Battery");
    }

    @Override
    public final String getKey() {
        return "BatteryRateAlert";
    }
}
