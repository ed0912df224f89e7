package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryOverConsumedExternalContentTest {

    private static Context app;

    private static void level(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The level placements' checks that have not answered yet. */
    private static final AtomicInteger openChecks = new AtomicInteger();

    /** Puts each level placement behind one that counts its open checks, so that notification() can wait for the last answer. */
    @SuppressWarnings("unchecked")
    private static void countChecks() throws Exception {
        Field creators = ContentHolder.class.getDeclaredField("contentCreators");
        creators.setAccessible(true);
        Map<String, PlacementListener> placements = (Map<String, PlacementListener>) creators.get(LevelChangedPlacementManager.getInstance().placements);
        for (Map.Entry<String, PlacementListener> entry : placements.entrySet()) {
            final PlacementListener placement = entry.getValue();
            entry.setValue(new PlacementListener() {
                @Override
                public void onPlacementResult(int requestType, int requestToken, final ResultCallback callback) {
                    openChecks.incrementAndGet();
                    placement.onPlacementResult(requestType, requestToken, valid -> {
                        callback.onFinished(valid);
                        openChecks.decrementAndGet();
                    });
                }

                @Override
                public void onPlacementClosed() {
                    placement.onPlacementClosed();
                }

                @Override
                public String getKey() {
                    return placement.getKey();
                }
            });
        }
    }

    /** The notification of the application's content, once its usage scan (another thread) has reported. */
    private static Notification notification(NotificationManager manager) throws Exception {
        Waits.until(() -> openChecks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        return shadowOf(manager).getNotification(803023);
    }

    /** The battery falling to 49 % with an app using it tells of it once in the configured interval. */
    @Test
    public void lowBatteryWithADrainingAppPostsTheBatterySaverNotification() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        app = AppContext.getContext(); // AppContext keeps the first test's Application
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                        .setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(1800000L).build());
        level(60);
        BatteryTemperatureMonitor.SingletonHolder.getInstance();
        countChecks();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        level(50);
        assertNull("not a level it tells of", notification(manager));
        level(49);
        Notification notification = notification(manager);
        assertNotNull(notification);
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", shadowOf(notification.contentIntent).getSavedIntent()
                .getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        manager.cancel(803023);
        level(19);
        assertNull("within the interval", notification(manager));
    }
}
