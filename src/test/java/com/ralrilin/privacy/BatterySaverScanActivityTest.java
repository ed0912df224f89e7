package com.ralrilin.privacy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverScanActivityTest {

    /** The scan finds the running apps and, once its animation ends, opens the detail page with them. */
    @Test
    public void scanFindsRunningAppsThenOpensTheDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 11, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.video", 12, new String[]{"com.example.video"})));

        // As the main page opens it (NotificationRouter.openBatterySaverPage).
        BatterySaverScanActivity scan = Robolectric.buildActivity(BatterySaverScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);

        List<String> found = new ArrayList<>();
        for (HSAppUsageInfo info : AppUsageManager.getInstance().usageInfos) {
            found.add(info.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.game", "com.example.video"), found);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatteryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}
