/*
 * Reacts to the system power-connected and power-disconnected broadcasts. Each broadcast updates a
 * charge-state holder shared through the BatteryMonitor singleton, stores the event time in a
 * preference store and, when the user is present, asks the matching dispatcher to show its
 * placements. On connect, the charging flag, timestamp, charging listener and a delayed
 * full-charge task are set up. On disconnect they are torn down. The connect branch's one-second
 * check reads the timestamp the disconnect branch writes.
 */
package com.bridazo.test.module.batterymonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.charging.ChargingManager;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.batterymonitor.plug.ChargeConnectDispatcher;
import com.bridazo.test.module.batterymonitor.unplug.ChargeDisconnectDispatcher;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.ChargeStateHolder;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class BatteryMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are dropped here, since switching on a null string would
        // throw.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        new StringBuilder("onReceive() intent.getAction() = ").append(intent.getAction());
        switch (intent.getAction()) {
            case Intent.ACTION_POWER_CONNECTED:
                ChargeStateHolder chargeState = BatteryMonitor.Holder.getInstance().chargeStateHolder;
                // Only a change from not charging does anything, so a repeated connect while
                // already flagged cannot register the listener twice.
                if (!chargeState.isCharging) {
                    // The flag is set before the one-second check. Example: a disconnect at t=0
                    // stores lastChangeTime=0, and a connect at t=500 ms gives 500 < 1000.
                    // Charging is then marked, but no listener is registered and no full-charge
                    // task is scheduled.
                    chargeState.isCharging = true;
                    // Ignore a connect that follows the last state change within a second
                    if (System.currentTimeMillis() - chargeState.lastChangeTime >= 1000L) {
                        chargeState.lastChangeTime = System.currentTimeMillis();
                        ChargingManager.getInstance().addListener(chargeState.chargingListener);
                        // With smart charging off, only the listener is registered.
                        if (SettingProvider.isSmartChargingOn(HSApplication.getContext())) {
                            ChargeStateHolder.handleChargingEvent(1);
                            if (ChargingManager.getInstance().getChargingState() == ChargingManager.ChargingState.FULL) {
                                // Any pending full-charge task is removed before posting, so at
                                // most one stays queued. It fires 600000 ms (ten minutes) after a
                                // connect that finds the battery already full.
                                chargeState.handler.removeCallbacks(chargeState.fullChargeRunnable);
                                chargeState.handler.postDelayed(chargeState.fullChargeRunnable, 600000L);
                            }
                        }
                    }
                }
                // The connect time is stored for every connect broadcast, including ones the state
                // checks above skipped.
                long currentTime = System.currentTimeMillis();
                PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_placement_control").putLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME", currentTime);

                // The dispatcher gets an iterator over its placement group and a callback bound to
                // itself.
                if (UserPresentPlacementProvider.isUserPresented()) {
                    ChargeConnectDispatcher connectDispatcher = ChargeConnectDispatcher.getInstance();
                    connectDispatcher.tryShowPlacements(
                            connectDispatcher.placementManager.getPlacementGroup(ChargeConnectDispatcher.getPlacementName()).placements.iterator(),
                            new ChargeConnectDispatcher.ShowPlacementCallback(connectDispatcher));
                }
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                chargeState = BatteryMonitor.Holder.getInstance().chargeStateHolder;
                // The disconnect time is written before the charging check, even when not
                // charging.
                chargeState.lastChangeTime = System.currentTimeMillis();
                if (chargeState.isCharging) {
                    chargeState.isCharging = false;
                    // Removing the listener and cancelling the delayed task undo the connect
                    // branch, so no queued full-charge task runs after unplugging.
                    ChargingManager.getInstance().removeListener(chargeState.chargingListener);
                    chargeState.handler.removeCallbacks(chargeState.fullChargeRunnable);
                }
                currentTime = System.currentTimeMillis();
                PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_placement_control").putLong("PREF_KEY_LAST_BATTERY_DISCONNECT_TIME", currentTime);

                if (UserPresentPlacementProvider.isUserPresented()) {
                    ChargeDisconnectDispatcher disconnectDispatcher = ChargeDisconnectDispatcher.getInstance();
                    disconnectDispatcher.tryShowPlacements(
                            disconnectDispatcher.placementManager.getPlacementGroup(ChargeDisconnectDispatcher.getPlacementName()).placements.iterator(),
                            new ChargeDisconnectDispatcher.ShowPlacementCallback(disconnectDispatcher));
                }
                break;
        }
    }
}
