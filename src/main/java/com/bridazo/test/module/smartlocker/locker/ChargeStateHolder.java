package com.bridazo.test.module.smartlocker.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.charging.ChargingManager;

/**
 * The charging screen's charge state: whether the phone charges, when power last changed, and the
 * task that shows the screen as full once the battery has stayed full for ten minutes.
 */
public class ChargeStateHolder {

    public boolean isCharging;
    public long lastChangeTime;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable fullChargeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCharging) {
                onStayedFull();
            }
        }
    };

    protected void onStayedFull() {
        handleChargingEvent(2);
    }

    public final ChargingManager.ChargingListener chargingListener = new ChargingManager.ChargingListener() {
        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
        }

        @Override
        public void onChargingLeftMinutesChanged(int leftMinutes) {
        }

        @Override
        public void onBatteryTemperatureChanged(float preBatteryTemperature, float curBatteryTemperature) {
        }

        @Override
        public void onChargingStateChanged(ChargingManager.ChargingState preState, ChargingManager.ChargingState curState) {
            handler.removeCallbacks(fullChargeRunnable);
            if (curState == ChargingManager.ChargingState.FULL) {
                handler.postDelayed(fullChargeRunnable, 600000L);
            }
        }
    };

    /** Opens the charging screen; event 1 is power connected, 2 the battery staying full. */
    public static void handleChargingEvent(int event) {
        Context context = HSApplication.getContext();
        ChargingManager manager = ChargingManager.getInstance();
        context.startActivity(new Intent().setClassName(context, "com.bridazo.test.module.batterymonitor.chargingscreen.ChargingScreenActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", manager.batteryLevel)
                .putExtra("EXTRA_BOOLEAN_IS_CHARGING_FULL", event == 2 || manager.getChargingState() == ChargingManager.ChargingState.FULL)
                .putExtra("EXTRA_INT_CHARGING_LEFT_MINUTES", manager.getChargingLeftMinutes()));
    }
}
