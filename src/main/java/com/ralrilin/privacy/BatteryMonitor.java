package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The battery's last read state, from the battery broadcasts; once started it tells its listeners
 * when the level, the status or the temperature changes.
 */
public final class BatteryMonitor {
    private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    /** Degrees Celsius. */
    public float batteryTemperature;
    public int batteryLevel = -1;
    public int batteryScale = 100;
    public int batteryStatus = -1;
    private boolean charging;
    private final Map<BatteryChangeListener, Handler> listeners = new LinkedHashMap<>();
    private BroadcastReceiver receiver;

    public interface BatteryChangeListener {
        void onBatteryLevelChanged(int batteryLevelScale, int batteryLevel);

        void onBatteryStatusChanged(int batteryStatus);

        void onBatteryTemperatureChanged(float preBatteryTemperature, float batteryTemperature);
    }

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

    public boolean isCharging() {
        return charging;
    }

    /** Listeners are called on the given handler's thread, or the main thread when null. */
    public synchronized void addChangeListener(BatteryChangeListener listener, Handler handler) {
        listeners.put(listener, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    public synchronized void removeListener(BatteryChangeListener listener) {
        listeners.remove(listener);
    }

    /** Stops reading the battery broadcasts once no listener is left (others may share them). */
    public synchronized void stop() {
        if (receiver != null && listeners.isEmpty()) {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Reads the battery broadcasts from now on; the sticky one gives the state at once. */
    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        };
        Intent sticky = AppContext.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    synchronized void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryLevel);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, batteryScale);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, batteryStatus);
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Math.round(batteryTemperature * 10)) / 10f;
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        final boolean levelChanged = level != batteryLevel || scale != batteryScale;
        final boolean statusChanged = status != batteryStatus;
        final float preTemperature = batteryTemperature;
        final boolean temperatureChanged = temperature != preTemperature;
        batteryLevel = level;
        batteryScale = scale;
        batteryStatus = status;
        batteryTemperature = temperature;
        for (final Map.Entry<BatteryChangeListener, Handler> entry : listeners.entrySet()) {
            final int newLevel = level;
            final int newScale = scale;
            final int newStatus = status;
            final float newTemperature = temperature;
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    if (levelChanged) {
                        entry.getKey().onBatteryLevelChanged(newScale, newLevel);
                    }
                    if (statusChanged) {
                        entry.getKey().onBatteryStatusChanged(newStatus);
                    }
                    if (temperatureChanged) {
                        entry.getKey().onBatteryTemperatureChanged(preTemperature, newTemperature);
                    }
                }
            });
        }
    }
}
