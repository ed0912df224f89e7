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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** The scheduler's placement checks that have not answered yet. */
    private static final AtomicInteger openChecks = new AtomicInteger();

    /** A placement of the scheduler, behind one that counts its open checks so that unlock can wait for the last answer. */
    private static final class CountedPlacement implements DelayedPlacement {
        final DelayedPlacement placement;

        CountedPlacement(DelayedPlacement placement) {
            this.placement = placement;
        }

        @Override
        public void validate(final ValidityCallback callback) {
            openChecks.incrementAndGet();
            placement.validate(valid -> {
                callback.onValidityChecked(valid);
                openChecks.decrementAndGet();
            });
        }

        @Override
        public void dismiss() {
            placement.dismiss();
        }

        @Override
        public String getKey() {
            return placement.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    private static void countChecks() throws Exception {
        Field holder = UserPresentScheduler.class.getDeclaredField("placements");
        holder.setAccessible(true);
        Field creators = ContentHolder.class.getDeclaredField("contentCreators");
        creators.setAccessible(true);
        Map<String, DelayedPlacement> placements = (Map<String, DelayedPlacement>) creators.get(holder.get(UserPresentScheduler.getInstance()));
        for (Map.Entry<String, DelayedPlacement> entry : placements.entrySet()) {
            if (!(entry.getValue() instanceof CountedPlacement)) {
                entry.setValue(new CountedPlacement(entry.getValue()));
            }
        }
    }

    /** Unlocks the screen, lets the scheduler's minute pass and waits for the junk scan it starts and the placements' last answer. */
    static void unlock(Application app) throws Exception {
        countChecks();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen monitor hears them on its own thread and tells the scheduler on the main one.
        Waits.idleThread("UPM thread");
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        // Placements ranked above (the browsing-history offer) check on their own threads first.
        Waits.until(() -> !BoostTaskManager.getInstance().isListening && openChecks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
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
        assertEquals("OptimizerApplicationChannelDefaultImportance", reminder.getChannelId());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("com.bridazo.test.main.MainActivity", tap.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", tap.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
