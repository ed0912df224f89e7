package com.bridazo.test.module.batterymonitor;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.module.batterymonitor.chargingscreen.ChargingScreenActivity;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorReceiverTest {

    private Application app;
    private ShadowApplication shadowApp;
    private ActivityController<ChargingScreenActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app); // each test has a new Application; AppContext keeps the first
        shadowApp = shadowOf(app);
        // The charge state is a process singleton; each test starts unplugged.
        BatteryMonitor.Holder.getInstance().chargeStateHolder.isCharging = false;
        BatteryMonitor.Holder.getInstance().chargeStateHolder.lastChangeTime = System.currentTimeMillis() - 2000;
        // The phone is plugged in at 57 %.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    }

    /** The switch as SettingProvider stores it (its setter needs OptimizerApplication to notify). */
    private void smartChargingOn() {
        PreferenceStore.getInstance(app, "optimizer_setting").putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", true);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        power(Intent.ACTION_POWER_DISCONNECTED);
    }

    private void power(String action) {
        new BatteryMonitorReceiver().onReceive(app, new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextScreen() {
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            if (ChargingScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void powerConnectedShowsChargingScreenWithTheBatteryLevel() {
        smartChargingOn();
        power(Intent.ACTION_POWER_CONNECTED);

        Intent intent = nextScreen();
        assertNotNull(intent);
        screen = Robolectric.buildActivity(ChargingScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, intent.getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 0));
        assertTrue(((TextView) screen.get().findViewById(R.id.gs)).getText().toString().startsWith("Time left"));
    }

    @Test
    public void chargingScreenOnlyForFirstConnectAndWhenSwitchedOn() {
        power(Intent.ACTION_POWER_CONNECTED);
        assertNull("smart charging off", nextScreen());
        power(Intent.ACTION_POWER_DISCONNECTED);

        smartChargingOn();
        // A connect within a second of the last power change is ignored.
        power(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextScreen());
        power(Intent.ACTION_POWER_DISCONNECTED);
        BatteryMonitor.Holder.getInstance().chargeStateHolder.lastChangeTime -= 2000;
        power(Intent.ACTION_POWER_CONNECTED);
        assertNotNull(nextScreen());
        // A repeated connect while charging opens nothing more.
        power(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextScreen());
        power(Intent.ACTION_POWER_DISCONNECTED);
    }

    /** The battery staying full for ten minutes while plugged in shows the charging screen again, as full. */
    @Test
    public void batteryStayingFullShowsTheScreenAsFull() {
        smartChargingOn();
        power(Intent.ACTION_POWER_CONNECTED);
        assertNotNull(nextScreen());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.MINUTES);
        assertNull(nextScreen());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertTrue(nextScreen().getBooleanExtra("EXTRA_BOOLEAN_IS_CHARGING_FULL", false));
    }
}
