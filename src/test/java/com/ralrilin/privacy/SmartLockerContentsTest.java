package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.batterymonitor.BatteryMonitorManager;
import com.bridazo.test.module.smartlocker.batterymonitor.BatteryMonitorReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The security and junk cards that the application registers for the smart locker. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockerContentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void enable(String content) throws Exception {
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("Content", Collections.singletonMap(content, Collections.singletonMap("Enable", true))))));
    }

    /** Enables one content by config, then connects the power: the locker opens with its card. */
    static ViewGroup openLockerWith(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enable(content);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        PreferenceStore.getInstance(app, "optimizer_setting").putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", true);
        BatteryMonitorManager.getInstance().lockerState.isCharging = false;
        BatteryMonitorManager.getInstance().lockerState.lastPowerChangeTime = System.currentTimeMillis() - 2000;
        new BatteryMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!SmartLockerActivity.class.getName().equals(intent.getComponent().getClassName()));
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) locker.findViewById(R.id.j7);
    }

    /** The security card shows while the last scan is old; its button closes the locker. */
    @Test
    public void securityCardClosesTheLocker() throws Exception {
        ViewGroup container = openLockerWith("Security");
        assertEquals(app.getString(R.string.a1y), ((TextView) container.findViewById(R.id.lb)).getText().toString());
        container.findViewById(R.id.l1).performClick();
        assertTrue(((SmartLockerActivity) container.getContext()).isFinishing());
    }

    /** The junk card scans the storage, shows the found size, and its tap takes the clean. */
    @Test
    public void junkCardScansAndCleans() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app/files/a.bin");
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), new byte[5000]);
        ViewGroup container = openLockerWith("Junk");
        Waits.until(Duration.ofMillis(100), () -> BoostTaskManager.getInstance().scanResult.isValid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(new FileSize(5000).number, ((TextView) container.findViewById(R.id.zo)).getText().toString());
        container.findViewById(R.id.a7t).performClick();
        assertEquals(5000L, CleanTimeStore.getLastCleanedSize());
        assertEquals(0L, CleanTimeStore.getJunkSize());
        assertEquals(0, container.getChildCount());
    }

    private static boolean offered(ContentSource source) {
        final boolean[] offered = new boolean[1];
        source.loadContent(valid -> offered[0] = valid);
        return offered[0];
    }

    /** The junk card waits an hour after a clean and two hours after it was last shown. */
    @Test
    public void junkCardWaitsAfterACleanAndAfterItWasShown() throws Exception {
        enable("Junk");
        JunkContentProvider provider = new JunkContentProvider();
        assertTrue(offered(provider));
        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - 50 * 60 * 1000L);
        assertFalse(offered(provider));
        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - 70 * 60 * 1000L);
        assertTrue(offered(provider));
        provider.createCard("SmartLock");
        assertFalse(offered(provider));
    }
}
