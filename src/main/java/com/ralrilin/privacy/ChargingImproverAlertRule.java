/*
 * Decides whether the external charging improver recommendation may be shown. When it is shown, it
 * opens the alert screen and records the display time and count in the optimizer_charging_improver
 * store. validate must pass before show is called, and the values show writes are what throttle
 * later validate calls.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;

/**
 * Recommend Alert for External ContentRule
 */
public final class ChargingImproverAlertRule implements ContentRule {
    @Override
    public final String getKey() {
        return "ExternalChargingImproverAlert";
    }

    @Override
    public final void validate(ValidateCallback callback) {
        // All five checks must hold: the switch is off, the type is not the old version, remote
        // Enable is true, the alert was shown fewer times than DisplayCountLimit, and more than
        // TimeIntervalInHour hours have passed since the last show. The limit defaults to 0, so a
        // count of 0 already fails when it is missing. Example: an interval of 24 gives 24 * 60L *
        // 60 * 1000 = 86,400,000 ms, and the 60L makes the product a long.
        boolean result = !ChargingImproverSettings.isSwitchEnabled()
                && ChargingImproverSettings.getImproverType() != ChargingImproverSettings.TYPE_OLD_VERSION
                && RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "Enable"})
                && ChargingImproverSettings.getRecommendAlertShowCount() < RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "DisplayCountLimit"})
                && System.currentTimeMillis() - PreferenceStore.get(AppContext.getContext(), "optimizer_charging_improver").getLong("PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME") > RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "TimeIntervalInHour"}) * 60L * 60 * 1000;

        callback.onValidated(result);
    }

    @Override
    public final void show() {
        Context context = AppContext.getContext();
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        Intent intent = new Intent(context, ChargingImproverAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        long currentTime = System.currentTimeMillis();
        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_improver").putLong("PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME", currentTime);
        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_improver").putIntNow("PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT", ChargingImproverSettings.getRecommendAlertShowCount() + 1);
    }
}
