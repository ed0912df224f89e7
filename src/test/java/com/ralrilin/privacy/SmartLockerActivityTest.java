package com.ralrilin.privacy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.smartlocker.batterymonitor.BatteryMonitorManager;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerActivityTest {

    private Application app;
    private ShadowApplication shadowApp;
    private ActivityController<SmartLockerActivity> locker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        shadowApp = shadowOf(app);
        BatteryMonitorManager.getInstance().lockerState.isCharging = false;
        BatteryMonitorManager.getInstance().lockerState.lastPowerChangeTime = System.currentTimeMillis() - 2000;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        PreferenceStore.getInstance(app, "optimizer_setting").putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", true);
    }

    @After
    public void tearDown() {
        if (locker != null) {
            locker.pause().stop().destroy();
            // The locker's destroy broadcast reaches the screen monitor on its thread, which posts to
            // the main looper: both run here, not in the next test's start.
            Waits.idleThread("UPM thread");
        }
        power(Intent.ACTION_POWER_DISCONNECTED);
    }

    /** The broadcast as the work process's power receiver gets it. */
    private void power(String action) {
        new com.bridazo.test.module.smartlocker.batterymonitor.BatteryMonitorReceiver().onReceive(app, new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Power connected with smart charging on: the locker opens and shows the battery level. */
    private SmartLockerActivity openLocker() {
        power(Intent.ACTION_POWER_CONNECTED);
        Intent intent = nextStarted(SmartLockerActivity.class);
        assertNotNull(intent);
        assertEquals(1, intent.getIntExtra("EXTRA_START_TYPE", 0));
        locker = Robolectric.buildActivity(SmartLockerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return locker.get();
    }

    @Test
    public void powerConnectedOpensLockerWhoseBoostButtonHandsOverToTheApp() {
        SmartLockerActivity screen = openLocker();
        assertEquals("57%", ((TextView) screen.findViewById(R.id.ai6)).getText().toString());

        screen.findViewById(R.id.ahn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(screen.finishNormally);
    }

    @Test
    public void vitalNotificationButtonAsksForAccessThenOpensTheList() {
        SmartLockerActivity screen = openLocker();
        screen.findViewById(R.id.apv).performClick();
        assertNotNull(nextStarted(NotificationAccessGuideActivity.class));

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationOrganizerService.class).flattenToString());
        screen.findViewById(R.id.apv).performClick();
        assertNotNull(nextStarted(VitalNotificationListActivity.class));
    }

    /** A hot battery: the application's battery card (the config's first, above memory) shows on the locker; its button closes the locker for the battery saver. */
    @Test
    public void lockerShowsTheBatteryCardOfTheApplication() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
        BatteryMonitor.getInstance().refresh();
        SmartLockerActivity screen = openLocker();
        android.view.ViewGroup content = (android.view.ViewGroup) screen.findViewById(R.id.j7);
        assertEquals(1, content.getChildCount());
        assertEquals(app.getString(R.string.battery_card_hot), ((TextView) content.findViewById(R.id.l5)).getText().toString());

        content.findViewById(R.id.l1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        assertTrue(screen.isFinishing());
    }

    /** Plugging in with smart charging off offers it instead; accepting the offer turns it on. */
    @Test
    public void powerConnectedWithSmartChargingOffOffersIt() {
        PreferenceStore.getInstance(app, "optimizer_setting").putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", false);
        power(Intent.ACTION_POWER_CONNECTED);
        Intent offer = nextStarted(SmartLockerAlertActivity.class);
        assertNotNull(offer);
        Robolectric.buildActivity(SmartLockerAlertActivity.class, offer).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.q0).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(app));
    }
}
