package com.ralrilin.privacy;

import android.content.Context;

public final class SmartLockVisibility {
    public static boolean shouldShowSmartLock(Context context) {
        // Smart lock shows when the locker is on, or when smart charging is on and the device is
        // charging.
        return PrivacySettingsProvider.isSmartChargingSwitchOn(context) && BatteryMonitor.getInstance().isCharging() || PrivacySettingsProvider.isSmartLockerSwitchOn(context);
    }
}
