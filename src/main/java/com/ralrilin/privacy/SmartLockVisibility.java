/*
 * Decides whether the smart lock screen applies: either smart charging is on while the device is
 * charging, or the smart locker is on, whether or not the device is charging.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.batterymonitor.BatteryMonitor;
import com.bridazo.test.module.setting.SettingProvider;

public final class SmartLockVisibility {
    public static boolean shouldShowSmartLock(Context context) {
        return SettingProvider.isSmartChargingOn(context) && BatteryMonitor.Holder.getInstance().chargeStateHolder.isCharging || SettingProvider.isSmartLockerOn(context);
    }
}
