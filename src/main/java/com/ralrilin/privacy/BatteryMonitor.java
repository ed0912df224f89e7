package com.ralrilin.privacy;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's last read state, from the sticky battery broadcast.
 */
public final class BatteryMonitor {
    private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    /** Degrees Celsius. */
    public float batteryTemperature;

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        Intent battery = AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // The broadcast gives tenths of a degree.
            batteryTemperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        }
    }
}
