/*
 * Counterpart of CpuRateAlertCard, used when the "rate_alert_done_or_main" flag is false. It uses
 * the same gate but has no minimum for degrees cooled, and its content page shows a fixed message
 * instead of a degree count.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class CpuRateAlertCondition implements ContentCreator {
    @Override
    public final boolean accepts(String moduleName) {
        boolean result;

        // With the limit at its default of 2, a single cooling fails and a second passes, provided
        // the other checks hold.
        if (TextUtils.equals("CpuCooler", moduleName)
                && !RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
                && RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "CPU") != 0
                && !RateAlertPrefs.isCpuCoolerRateAlertShown()
                && RateAlertPrefs.shouldShowRateAlert()
                && CpuCoolerManager.isCooledDown()
                && CpuCoolerManager.getCoolCount() >= RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "CPU")) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final void show(DialogActivity baseActivity2) {
        // Marking before the page opens makes accepts return false from then on.
        RateAlertPrefs.markCpuCoolerRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String messageContent = baseActivity2.getString(R.string.ix);
        baseActivity2.getString(R.string.zp, new Object[]{baseActivity2.getString(R.string.a7y)});

        PromoLauncher.showContentPage(baseActivity2, messageContent, "CPU");

    }


    @Override
    public final String getKey() {
        return "CpuRateAlert";
    }
}
