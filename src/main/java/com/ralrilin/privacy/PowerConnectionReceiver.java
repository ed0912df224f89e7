/*
 * Reacts to charger plug and unplug broadcasts registered by BatteryTemperatureMonitor. Each event
 * is posted to that monitor's BatteryEventHandler and its time is stored in
 * optimizer_battery_placement_control; a plug-in also updates a capped charge count and logs it.
 * Only when the user is present does it then check placements: the battery-status ones on connect,
 * the disconnect ones on unplug, each with the unconditional rules first and a fallback callback.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

// Records charger connect/disconnect events and checks the battery placements.
public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are ignored, which also keeps the string switch from
        // receiving null.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        new StringBuilder().append("onReceive() intent.getAction() = ").append(intent.getAction());

        switch (intent.getAction()) {
            case Intent.ACTION_POWER_CONNECTED:
                BatteryEventHandler connectScheduler = BatteryTemperatureMonitor.SingletonHolder.getInstance().scheduler;
                connectScheduler.handler.post(new PhoneChargeEvent(connectScheduler));

                long currentTimestamp = System.currentTimeMillis();
                // DisconnectedCallback reads this time to ignore unplugging after a short charge.
                PreferenceStore.get(AppContext.getContext(), "optimizer_battery_placement_control")
                        .putLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME", currentTimestamp);

                int oldCount =
                        PreferenceStore.get(AppContext.getContext(), "optimizer_battery_placement_control")
                                .getInt("PREF_KEY_PHONE_CHARGE_COUNT", 0);

                String newCount;
                // The stored count stops at 10: 9 becomes 10 and logs "10", after which every
                // plug-in logs "10+" without writing.
                if (oldCount >= 10) {
                    newCount = "10+";
                } else {
                    PreferenceStore.get(AppContext.getContext(), "optimizer_battery_placement_control")
                            .putInt("PREF_KEY_PHONE_CHARGE_COUNT", ++oldCount);
                    newCount = String.valueOf(oldCount);
                }

                Analytics2.logEventWithParams(
                        "Phone_Charging",
                        "ChargingCount", newCount);

                // Recording and logging above happen even when the user is not present; only the
                // placements depend on it.
                if (!UserPresentProvider.isUserPresented()) {
                    return;
                }

                PlacementManager placementManager = PlacementManager.getInstance();
                placementManager.checkContentsValid(
                        placementManager.contents.select(PlacementManager.getUnconditionalRules()).items.iterator(),
                        new BatteryStatusPlacementCallback(placementManager));

                break;

            case Intent.ACTION_POWER_DISCONNECTED:
                BatteryEventHandler disconnectScheduler = BatteryTemperatureMonitor.SingletonHolder.getInstance().scheduler;
                disconnectScheduler.handler.post(new PhoneDischargeEvent(disconnectScheduler));

                long timestamp = System.currentTimeMillis();
                PreferenceStore.get(AppContext.getContext(), "optimizer_battery_placement_control")
                        .putLong("PREF_KEY_LAST_BATTERY_DISCONNECT_TIME", timestamp);

                if (!UserPresentProvider.isUserPresented()) {
                    return;
                }

                // The priority fallback and the minimum-charge check live in DisconnectedCallback.
                final DisconnectedPlacementManager disconnectedPlacementManager = DisconnectedPlacementManager.getInstance();
                disconnectedPlacementManager.checkContentValid(
                        disconnectedPlacementManager.placements.select(DisconnectedPlacementManager.getUnconditionalRule()).items.iterator(),
                        new DisconnectedCallback(disconnectedPlacementManager));

                break;
            default:
        }

    }
}
