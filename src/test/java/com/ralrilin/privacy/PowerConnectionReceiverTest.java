package com.ralrilin.privacy;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionReceiverTest {

    /** Plugging in counts the charge, stores its time and starts the battery monitor on the charger's state. */
    @Test
    public void powerConnectedCountsTheChargeAndStartsTheMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        PreferenceStore store = PreferenceStore.get(app, "optimizer_battery_placement_control");
        int before = store.getInt("PREF_KEY_PHONE_CHARGE_COUNT", 0);

        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Math.min(before + 1, 10), store.getInt("PREF_KEY_PHONE_CHARGE_COUNT", 0));
        assertTrue(System.currentTimeMillis() - store.getLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME") < 60000L);
        assertTrue(BatteryMonitor.getInstance().isCharging());
        assertEquals(40, BatteryMonitor.getInstance().batteryLevel);
    }
}
