package com.bridazo.test.module.chargingreport.recommendrule;

import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterymonitor.ChargeDispatcher;
import com.bridazo.test.module.chargingreport.ChargingReportConfig;
import com.ralrilin.privacy.PreferenceStore;

/**
 * Offers the charging report when the charger is plugged in: while the report is enabled by
 * config, not yet accepted, and the offer was not shown in the last day.
 */
public class ChargingReportPlugRule implements ChargeDispatcher.Rule {

    static final String PREF_FILE = "optimizer_charging_report";
    static final String PREF_KEY_ACCEPTED = "PREF_KEY_RECOMMEND_ACCEPTED";
    static final String PREF_KEY_LAST_SHOW_TIME = "PREF_KEY_RECOMMEND_LAST_SHOW_TIME";

    @Override
    public boolean isValid() {
        PreferenceStore prefs = PreferenceStore.get(HSApplication.getContext(), PREF_FILE);
        return ChargingReportConfig.isEnabled() && !prefs.getBoolean(PREF_KEY_ACCEPTED, false)
                && System.currentTimeMillis() - prefs.getLong(PREF_KEY_LAST_SHOW_TIME, 0L) > 24 * 60 * 60 * 1000L;
    }

    @Override
    public void show() {
        Context context = HSApplication.getContext();
        PreferenceStore.get(context, PREF_FILE).putLong(PREF_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        context.startActivity(new Intent().setClassName(context, "com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAlertActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
