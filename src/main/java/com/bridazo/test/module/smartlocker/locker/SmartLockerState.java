package com.bridazo.test.module.smartlocker.locker;

import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.charging.ChargingMonitor;
import com.ralrilin.privacy.SmartLockerActivity;

/**
 * The smart locker's charge state: the same charge tracking as the charging screen's, with its own
 * power-change time, and the locker opened again once the battery has stayed full.
 */
public class SmartLockerState extends ChargeStateHolder {

    public long lastPowerChangeTime;
    public final Runnable delayedRunnable = fullChargeRunnable;

    @Override
    protected void onStayedFull() {
        startLocker(0);
    }

    /** Opens the locker screen; the type tells it why (0 full, 1 power connected, 2 screen off). */
    public static void startLocker(int startType) {
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, SmartLockerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_START_TYPE", startType)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", ChargingMonitor.getInstance().batteryLevel));
    }
}
