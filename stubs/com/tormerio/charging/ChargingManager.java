// Stand-in for the maker's charging library (not served by any registry): reads the battery
// state from Android's sticky ACTION_BATTERY_CHANGED broadcast and tells listeners about level,
// temperature, charging-state and time-left changes.
package com.tormerio.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class ChargingManager {

    public enum ChargingState {
        STATE_DISCHARGING, STATE_CHARGING_SPEED, STATE_CHARGING_CONTINUOUS, STATE_CHARGING_TRICKLE, STATE_CHARGING_FULL;
        /** The full state under the short name that the receivers use. */
        public static final ChargingState FULL = STATE_CHARGING_FULL;
    }

    public interface ChargingListener {
        void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel);

        void onChargingLeftMinutesChanged(int leftMinutes);

        void onBatteryTemperatureChanged(float preBatteryTemperature, float curBatteryTemperature);

        void onChargingStateChanged(ChargingState preState, ChargingState curState);
    }

    private static final ChargingManager INSTANCE = new ChargingManager();
    /** Minutes per percent before a charging rate is measured. */
    static final float DEFAULT_MINUTES_PER_PERCENT = 1.5f;

    public int batteryLevel = 100;
    public float batteryTemperature;
    private ChargingState chargingState = ChargingState.STATE_DISCHARGING;
    private int chargingLeftMinutes;
    private float minutesPerPercent = DEFAULT_MINUTES_PER_PERCENT;
    private long levelTime;
    private final List<ChargingListener> listeners = new ArrayList<>();
    private int startCount;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    protected ChargingManager() {
    }

    public static ChargingManager getInstance() {
        return INSTANCE;
    }

    /** The battery is watched while a listener is added or a start() is not yet stopped. */
    public void addListener(ChargingListener listener) {
        synchronized (this) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        updateWatching();
    }

    public void removeListener(ChargingListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
        updateWatching();
    }

    public void start() {
        startCount++;
        updateWatching();
    }

    public void stop() {
        if (startCount > 0) {
            startCount--;
        }
        updateWatching();
    }

    private void updateWatching() {
        boolean watch = startCount > 0 || !listeners.isEmpty();
        if (watch && !watching) {
            watching = true;
            onBatteryChanged(HSApplication.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        } else if (!watch && watching) {
            watching = false;
            HSApplication.getContext().unregisterReceiver(receiver);
        }
    }

    public ChargingState getChargingState() {
        return chargingState;
    }

    public boolean isCharging() {
        return chargingState != ChargingState.STATE_DISCHARGING;
    }

    public int getChargingLeftMinutes() {
        return chargingLeftMinutes;
    }

    /** Applies one battery broadcast: level, temperature, plug state and the time left. */
    void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryLevel * scale / 100) * 100 / (scale > 0 ? scale : 100);
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, (int) (batteryTemperature * 10)) / 10f;
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        long now = System.currentTimeMillis();

        ChargingState state;
        if (!plugged) {
            state = ChargingState.STATE_DISCHARGING;
        } else if (level >= 100) {
            state = ChargingState.STATE_CHARGING_FULL;
        } else if (level >= 90) {
            state = ChargingState.STATE_CHARGING_TRICKLE;
        } else if (level >= 80) {
            state = ChargingState.STATE_CHARGING_CONTINUOUS;
        } else {
            state = ChargingState.STATE_CHARGING_SPEED;
        }
        // The rate is measured between two rising levels while charging.
        if (plugged && level > batteryLevel && levelTime > 0) {
            minutesPerPercent = (now - levelTime) / 60000f / (level - batteryLevel);
        }
        if (level != batteryLevel || levelTime == 0) {
            levelTime = now;
        }
        int leftMinutes = plugged ? Math.round((100 - level) * minutesPerPercent) : 0;

        int preLevel = batteryLevel;
        float preTemperature = batteryTemperature;
        ChargingState preState = chargingState;
        int preLeft = chargingLeftMinutes;
        batteryLevel = level;
        batteryTemperature = temperature;
        chargingState = state;
        chargingLeftMinutes = leftMinutes;

        List<ChargingListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ChargingListener listener : copy) {
            if (preLevel != level) {
                listener.onBatteryLevelChanged(preLevel, level);
            }
            if (preTemperature != temperature) {
                listener.onBatteryTemperatureChanged(preTemperature, temperature);
            }
            if (preState != state) {
                listener.onChargingStateChanged(preState, state);
            }
            if (preLeft != leftMinutes) {
                listener.onChargingLeftMinutesChanged(leftMinutes);
            }
        }
    }
}
