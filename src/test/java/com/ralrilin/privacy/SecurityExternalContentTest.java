package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.security.SecurityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecurityExternalContentTest {

    /** The shipped after-unlock offers switched off (their code's defaults stay), so that a test's own offer is the one ranked first. */
    static void shippedOffersOff() {
        RemoteConfig.getMap("Application", "ContentRecommendRule").put("ExternalContent", new HashMap<String, Object>());
    }

    /** The scheduler runs in the ":work" process, where the application registers its placements. */
    static NotificationManager startWorkProcess(Application app) throws Exception {
        AppContext.init(app);
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Unlocks the screen, lets the scheduler's minute pass and waits for a junk scan it starts. */
    static void unlock(Application app) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        for (int i = 0; i < 3000 && BoostTaskManager.getInstance().isListening; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Placements ranked above (the browsing-history offer) check on their own threads first.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A minute after unlock, with the last scan three days old, the reminder to scan is posted and opens the security page. */
    @Test
    @SuppressWarnings("unchecked")
    public void anOldScanBringsTheScanReminderAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shippedOffersOff();
        Map<String, Object> security = new HashMap<>();
        security.put("Enable", true);
        security.put("DisplayCountLimitPerDay", 2);
        security.put("TimeIntervalInHour", 0);
        RemoteConfig.getMap("Application", "ContentRecommendRule", "ExternalContent").put("Security", security);
        NotificationManager manager = startWorkProcess(app);
        CleanTimeStore.saveCleanTime(); // no reminder to clean, which ranks above this one

        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        unlock(app);
        assertNull(shadowOf(manager).getNotification(803012));

        SecurityProvider.setLastScanTime(app, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5) - 60000L);
        unlock(app);
        Notification reminder = shadowOf(manager).getNotification(803012);
        assertNotNull(reminder);
        assertEquals("Security", reminder.getChannelId());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("com.bridazo.test.main.MainActivity", tap.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", tap.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
