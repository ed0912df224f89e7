/*
 * Keeps the charging improver's on/off switch and recommend-alert counter in the
 * optimizer_charging_improver preferences, and derives the active improver variant from remote
 * config. The type is recomputed on every call, so callers see config changes between calls.
 */
package com.ralrilin.privacy;

public final class ChargingImproverSettings {

    public static final int TYPE_OLD_VERSION = 1;
    public static final int TYPE_OLD_VERSION_NEW_STYLE = 2;
    public static final int TYPE_NEW_VERSION = 3;

    public static void setSwitchEnabled(boolean enabled) {
        PreferenceStore
                .getPreferences(AppContext.getContext(), "optimizer_charging_improver")
                .putBoolean("PREF_KEY_SWITCH_CHARGING_IMPROVER", enabled);
        // The new version logs both turning on and turning off under ChargeImprover names; older
        // types log only enabling, under a different event name.
        if (getImproverType() == TYPE_NEW_VERSION) {
            Analytics2.logEvent(enabled ? "ChargeImprover_Enabled" : "ChargeImprover_Closed");
        } else {
            if (enabled) {
                Analytics2.logEvent("ChargingImprover_Enabled");
            }
        }
    }

    public static boolean isSwitchEnabled() {
        return PreferenceStore
                .getPreferences(AppContext.getContext(), "optimizer_charging_improver")
                .getBoolean("PREF_KEY_SWITCH_CHARGING_IMPROVER", false);
    }

    public static int getImproverType() {
        // The new-version flag takes precedence over WhetherCleanType; with both flags unset the
        // result is TYPE_OLD_VERSION.
        if (RemoteConfig2.getBoolean("topic-6z27d811l", "whether_new_improver", false)) {
            return TYPE_NEW_VERSION;
        } else {
            final boolean isFunctionsAggregateStyle = RemoteConfig.getBoolean(
                    false, "Application", "Modules", "ChargingImprover", "WhetherCleanType");
            if (isFunctionsAggregateStyle) {
                return TYPE_OLD_VERSION_NEW_STYLE;
            } else {
                return TYPE_OLD_VERSION;
            }
        }
    }

    public static int getRecommendAlertShowCount() {
        // Defaults to 0 when no count has been stored.
        return PreferenceStore
                .getPreferences(AppContext.getContext(), "optimizer_charging_improver")
                .getIntValue("PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT", 0);
    }
}
