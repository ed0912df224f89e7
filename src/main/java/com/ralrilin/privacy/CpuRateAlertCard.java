/*
 * Rate-alert content for the CPU cooler, used when the remote "rate_alert_done_or_main" flag is
 * true. canShow chains every condition. show marks the alert as shown and then opens a content
 * page with the number of degrees cooled.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class CpuRateAlertCard implements DonePageAlertContent {
    @Override
    public final void show(DialogActivity activity) {
        // Marking first means isCpuCoolerRateAlertShown makes canShow refuse from now on.
        RateAlertPrefs.markCpuCoolerRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String format;

        if (DeviceUtils.isCelsiusTemperatureUnit(activity)) {
            CpuCoolerManager.getInstance();
            format = activity.getString(R.string.zv, new Object[]{String.valueOf(CpuCoolerManager.getCooledDegrees())});
        } else {
            CpuCoolerManager.getInstance();
            // A cooled difference converts with the factor 1.8 and no offset of 32, so 5 °C cooled
            // shows as round(9.0) = 9.
            format = activity.getString(R.string.zw, new Object[]{String.valueOf(Math.round(CpuCoolerManager.getCooledDegrees() * 1.8f))});
        }

        activity.getString(R.string.zp, new Object[]{activity.getString(R.string.a7y)});


        PromoLauncher.showContentPage(activity, format, "CPU");
    }

    @Override
    public final String getKey() {
        return "CpuRateAlert";
    }

    @Override
    public final boolean canShow(String moduleName) {
        // CpuRateAlertCondition needs the same flag to be false, so at most one of the two accepts
        // a given state. A limit of 0 turns the alert off; otherwise the cool count must reach the
        // limit, which defaults to 2.
        if (TextUtils.equals("CpuCooler", moduleName)
                && RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "CPU") != 0
                && !RateAlertPrefs.isCpuCoolerRateAlertShown()
                && RateAlertPrefs.shouldShowRateAlert()
                && CpuCoolerManager.isCooledDown()
                && CpuCoolerManager.getCoolCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "CPU")) {
            CpuCoolerManager.getInstance();
            // Also requires at least 2 degrees cooled.
            if (CpuCoolerManager.getCooledDegrees() >= 2) {
                return true;
            }
        }
        return false;
    }
}
