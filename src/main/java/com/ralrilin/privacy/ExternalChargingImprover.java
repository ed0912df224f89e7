/*
 * Offers the charging improver as external content to two hosts: placement validation and dynamic
 * validation run the same condition check, and the dynamic one also requires the device to be
 * charging. show and show5 launch the scan screen for the active improver type and tag the trigger
 * source. recordTrigger stores the launch time that the condition check reads, so each launch
 * starts a new cooldown.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.text.TextUtils;

public final class ExternalChargingImprover implements PlacementContent, DynamicContent {

    /**
     * Lets both validate overloads share checkConditions and adapt its result to their own
     * callback type.
     */
    interface ImproverCheckCallback {
        void onResult(boolean result);
    }

    @Override
    public final void validate(final PlacementContent.ValidateCallback callback) {
        checkConditions(new ImproverCheckCallback() {
            @Override
            public final void onResult(boolean result) {
                callback.onValidated(result);
            }
        });
    }

    @Override
    public final void validate(final DynamicContent.ValidityCallback callback) {
        checkConditions(new ImproverCheckCallback() {
            @Override
            public final void onResult(boolean valid) {
                BatteryMonitor.getInstance().refresh();
                boolean isCharging = BatteryMonitor.getInstance().isCharging();
                // Only this path requires charging; the placement path passes the condition result
                // through unchanged.
                callback.onValidityChecked(valid && isCharging);
            }
        });
    }

    @Override
    public final void show() {
        startScanActivity("UserPresent");
    }

    @Override
    public final void show5() {
        startScanActivity("BatteryStatusChanged");
    }

    @Override
    public final String getKey() {
        return "ExternalChargingImprover";
    }

    /**
     * Checks the switch, then the clean cooldown, then the trigger interval, and calls the
     * callback synchronously exactly once, with false as soon as one check fails.
     */
    private static void checkConditions(final ImproverCheckCallback callback) {
        if (!ChargingImproverSettings.isSwitchEnabled()) {
            callback.onResult(false);
            return;
        }

        // Suppressed for three minutes (180000 ms) after the last battery clean, whatever the
        // trigger interval says.
        if (System.currentTimeMillis() - AlarmStore.getLastCleanTime() < 3 * 60 * 1000L) {
            callback.onResult(false);
            return;
        }

        double validIntervalInMinutes;
        // The old version is fixed at 30 minutes; other types read remote config, which also
        // defaults to 30 and allows fractional minutes.
        if (ChargingImproverSettings.getImproverType() == ChargingImproverSettings.TYPE_OLD_VERSION) {
            validIntervalInMinutes = 30.0D;
        } else {
            validIntervalInMinutes = RemoteConfig2.getDouble("topic-6z27d811l", "charging_improver_intervals", 30.0);
        }

        long interval =
                System.currentTimeMillis()
                        - PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_charging_improver")
                        .getLong("PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME");
        // Minutes become milliseconds in double arithmetic. Example: 30 gives 1800000, so a
        // trigger 20 minutes ago fails and one 31 minutes ago passes.
        callback.onResult(interval >= validIntervalInMinutes * 60D * 1000D);
    }

    private static void startScanActivity(String origin) {
        // The new version opens the animated scan screen and records GuideClean; other types open
        // ChargingImproverActivity and record ExternalClean.
        if (ChargingImproverSettings.getImproverType() == ChargingImproverSettings.TYPE_NEW_VERSION) {
            Intent intent = new Intent(AppContext.getContext(), ChargeImproverScanActivity.class);
            // NEW_TASK is needed because the start uses the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppContext.getContext().startActivity(intent);
            recordTrigger(origin, "GuideClean");
        } else {
            Intent intent = new Intent(AppContext.getContext(), ChargingImproverActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppContext.getContext().startActivity(intent);
            recordTrigger(origin, "ExternalClean");
        }
    }

    private static void recordTrigger(String origin, String type) {
        long now = System.currentTimeMillis();
        // checkConditions measures the trigger interval from this timestamp.
        PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_charging_improver")
                .putLong("PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME", now);
        // The type only chooses the analytics event name; both types log the shared topic event.
        if (TextUtils.equals(type, "GuideClean")) {
            Analytics2.logEventWithParams("ChargeImprover_Scan", "Source", origin);
        } else {
            Analytics2.logEventWithParams("ChargingImprover_Scan_Start", "Source", origin);
        }
        EventTracker.logTopicEvent("topic-6z27d811l", "charge_improver_scan");
    }
}
