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
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternalLongTimeNoCleanContentTest {

    /** Unlocks the screen and lets the scheduler's minute pass. */
    private static void unlock(Application app) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
    }

    /** Three days without a clean bring the reminder a minute after unlock; its tap opens the junk scan. */
    @Test
    public void daysWithoutACleanBringTheCleanReminderAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The scheduler runs in the ":work" process, where the application registers its placements.
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        unlock(app);
        assertNull(shadowOf(manager).getNotification(803008));

        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        unlock(app);
        Notification reminder = shadowOf(manager).getNotification(803008);
        assertNotNull(reminder);
        assertEquals("JunkClean", reminder.getChannelId());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(JunkCleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
