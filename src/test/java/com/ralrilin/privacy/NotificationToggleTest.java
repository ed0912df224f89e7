package com.ralrilin.privacy;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.SettingToggleActivity;
import com.tormerio.device.permanent.PermanentConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationToggleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The toggle is one per process; each test's application gets its own. */
    @Before
    public void newToggle() throws Exception {
        java.lang.reflect.Field instance = NotificationToggle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void settle(NotificationToggle toggle) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(toggle.workHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(NotificationToggle toggle, String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        settle(toggle);
    }

    private static void clickRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && title.contentEquals(((TextView) row).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void quickSwitchesOpenTheirPagesAndCloseTurnsTheToggleOff() {
        // Clicks closer than 200 ms to the clock's start count as repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationToggle toggle = NotificationToggle.getInstance();
        settle(toggle);
        // The toggle is on until the user turns it off.
        assertTrue(toggle.enabled);
        // Settings (from the home's feature list): the toggle's row opens its switch screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.avf);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        clickRow(list, app.getString(R.string.a1u));
        Intent switchScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingToggleActivity.class.getName(), switchScreen.getComponent().getClassName());
        View switchRow = Robolectric.buildActivity(SettingToggleActivity.class, switchScreen).setup().get().findViewById(R.id.xq);
        switchRow.performClick();
        settle(toggle);
        assertFalse(toggle.enabled);
        assertEquals(null, PermanentConfig.listener.getNotification());
        switchRow.performClick();
        settle(toggle);
        assertTrue(toggle.enabled);

        // The permanent service shows what the application's listener builds: the quick switches.
        Notification notification = PermanentConfig.listener.getNotification();
        assertNotNull(notification.contentView);
        assertEquals(R.layout.notification_toggle, notification.contentView.getLayoutId());

        click(toggle, "notification_toggle.ACTION_CLICK_BOOST");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", page.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(toggle, "notification_toggle.ACTION_CLICK_CLOSE");
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ToggleAlertActivity.class.getName(), alert.getComponent().getClassName());

        ToggleAlertActivity activity = Robolectric.buildActivity(ToggleAlertActivity.class, alert).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.aoh).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SettingProvider.isNotificationToggleOn(app));
        assertEquals(null, PermanentConfig.listener.getNotification());
    }

    @Test
    public void beforeTheUserIsPresentAClickWaitsForTheUnlock() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationToggle toggle = NotificationToggle.getInstance();
        settle(toggle);
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) app.getSystemService(android.content.Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);

        click(toggle, "notification_toggle.ACTION_CLICK_CPU");
        assertEquals(SplashDismissActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The screen monitor hears the unlock on its own thread, then tells the main thread.
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent page = started[0];
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_CPU", page.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void aBoostScanRightAfterABoostStaysBelowTheAlarm() {
        NotificationToggle toggle = NotificationToggle.getInstance();
        settle(toggle);
        int threshold = AlarmStatus.getBoostThreshold();

        app.sendBroadcast(new Intent("notification_toggle.ACTION_BOOST_SCAN").putExtra("EXTRA_BOOST_SCAN_PERCENT", 95));
        settle(toggle);
        assertEquals(95, toggle.state.boostPercent);

        MemoryBoostProvider.setRealCleanTime();
        app.sendBroadcast(new Intent("notification_toggle.ACTION_BOOST_SCAN").putExtra("EXTRA_BOOST_SCAN_PERCENT", 95));
        settle(toggle);
        assertTrue(toggle.state.boostPercent < threshold && toggle.state.boostPercent >= threshold - 3);
    }

    /** More apps in use than the usage alarm's count (default 4) light the battery switch, whatever battery temperature limit the config sets. */
    @Test
    public void manyAppsInUseLightTheBatterySwitch() throws Exception {
        RemoteConfig.getMap("Application", "Modules").put("Toggle", Collections.singletonMap("BatteryAlarm", 40));
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.app" + i)
                            .setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(600000L).build());
        }
        NotificationToggle toggle = NotificationToggle.getInstance();
        settle(toggle);
        app.sendBroadcast(new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE").setPackage(app.getPackageName()));
        settle(toggle);
        Waits.until(() -> toggle.state.appUsageAlarm == 1);
        assertEquals(1, toggle.state.appUsageAlarm);
    }
}
