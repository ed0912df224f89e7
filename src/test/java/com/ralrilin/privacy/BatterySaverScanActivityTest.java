package com.ralrilin.privacy;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverScanActivityTest {

    /** The scan lists the apps used in the last day (not the idle ones) and, once its animation ends, opens the detail page with them. */
    @Test
    public void scanFindsUsedAppsThenOpensTheDetailPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                .setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(1800000L).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.idle")
                .setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(0L).build());

        // As the main page opens it (NotificationRouter.openBatterySaverPage).
        BatterySaverScanActivity scan = Robolectric.buildActivity(BatterySaverScanActivity.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("FilterWorker".equals(thread.getName())) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);

        List<String> found = new ArrayList<>();
        for (HSAppUsageInfo info : AppUsageManager.getInstance().usageInfos) {
            found.add(info.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.game"), found);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatteryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}
