/*
 * Reacts to power connect and disconnect broadcasts by updating the shared SmartLockerState held
 * by the BatteryMonitorManager singleton. On a connect that marks a change from not charging, it
 * cancels notification 101001 and ignores events within a second of the last power change. It then
 * registers the charging listener and either starts the locker or, within a stored count and
 * interval limit, opens the smart charging alert screen. On disconnect it stamps the change time
 * and, if the state was charging, unregisters the listener and drops the pending delayed task.
 */
package com.bridazo.test.module.smartlocker.batterymonitor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormerio.app.framework.ApplicationHolder;
import com.tormerio.charging.ChargingMonitor;
import com.ralrilin.privacy.ConfigReader;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity;
import com.bridazo.test.module.smartlocker.locker.SmartLockerState;

public class BatteryMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        new StringBuilder("onReceive() intent.getAction() = ").append(intent.getAction());

        switch (intent.getAction()) {
            case Intent.ACTION_POWER_CONNECTED: {
                BatteryMonitorManager monitor = BatteryMonitorManager.getInstance();
                ((NotificationManager) ApplicationHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(101001);
                SmartLockerState lockerState = monitor.lockerState;
                // Only a change from not charging to charging is handled, so repeated connect
                // broadcasts do nothing.
                if (!lockerState.isCharging) {
                    lockerState.isCharging = true;
                    // Ignore power events arriving within a second of the previous one
                    if (System.currentTimeMillis() - lockerState.lastPowerChangeTime >= 1000L) {
                        lockerState.lastPowerChangeTime = System.currentTimeMillis();
                        ChargingMonitor.getInstance().addListener(lockerState.chargingListener);
                        if (SettingProvider.isSmartChargingOn(ApplicationHolder.getContext())) {
                            SmartLockerState.startLocker(1);
                            // If the battery is already full, the delayed task is scheduled for
                            // 600000 ms (10 minutes). Removing it first leaves at most one pending
                            // copy.
                            if (ChargingMonitor.getInstance().getChargingState() == ChargingMonitor.ChargingState.FULL) {
                                lockerState.handler.removeCallbacks(lockerState.delayedRunnable);
                                lockerState.handler.postDelayed(lockerState.delayedRunnable, 600000L);
                            }
                            // When smart charging is on, the break skips the alert path below.
                            break;
                        }
                        // Reached only when smart charging is off; the alert may still be shown
                        // unless alerts are disabled.
                        if (!SettingProvider.isSmartChargingAlertDisabled(ApplicationHolder.getContext())) {
                            PreferenceStore preferences = PreferenceStore.create(ApplicationHolder.getContext(), "optimizer_battery_monitor");
                            int alertCount = preferences.getInt("PREF_LEY_ALERT_SMART_CHARGING_COUNT", 0);
                            long currentTimeMillis = System.currentTimeMillis();
                            // The alert shows only while the stored count is below the limit from
                            // ConfigReader.getInt and the time since the last alert exceeds the
                            // configured hours converted to milliseconds. With 24 hours, that is
                            // 86,400,000 ms.
                            if (alertCount < ConfigReader.getInt(2, new String[]{})
                                    && currentTimeMillis - preferences.getLong("PREF_LEY_PREVIOUS_ALERT_SMART_CHARGING_TIME", 0L)
                                    > (long) (ConfigReader.getFloat(24.0F, new String[]{}) * 60.0F * 60.0F * 1000.0F)) {
                                // Time and count are saved before launching, so the next connect
                                // sees the updated limits.
                                preferences.putLong("PREF_LEY_PREVIOUS_ALERT_SMART_CHARGING_TIME", currentTimeMillis);
                                alertCount++;
                                preferences.putInt("PREF_LEY_ALERT_SMART_CHARGING_COUNT", alertCount);
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context, not from an activity.
                                ApplicationHolder.getContext()
                                        .startActivity(new Intent(ApplicationHolder.getContext(),
                                                SmartLockerAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    }
                }
                break;
            }

            case Intent.ACTION_POWER_DISCONNECTED: {
                SmartLockerState lockerState = BatteryMonitorManager.getInstance().lockerState;
                // Every disconnect stamps the time, so a reconnect within the following second
                // fails the one-second check above.
                lockerState.lastPowerChangeTime = System.currentTimeMillis();
                if (lockerState.isCharging) {
                    lockerState.isCharging = false;
                    // Undoes the registration from the connect branch, and cancels the delayed
                    // task if it is still pending.
                    ChargingMonitor.getInstance().removeListener(lockerState.chargingListener);
                    lockerState.handler.removeCallbacks(lockerState.delayedRunnable);
                }
                break;
            }

            default:
                break;
        }
    }
}
