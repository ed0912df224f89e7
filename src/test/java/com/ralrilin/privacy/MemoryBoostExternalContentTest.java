package com.ralrilin.privacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostExternalContentTest {

    /** The memory offer comes when a scan of the running apps reaches the trigger size. */
    @Test
    public void theMemoryScanBringsTheMemoryBoostOfferAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        RamBoostExternalContentTest.enable("Boost", "MemoryUsed", "TriggerValue", 0);
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        // The shipped config's Wi-Fi offer outranks this one, and its banner shows on the unlock.
        RemoteConfig.getMap("Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiBoost").put("Enable", false);

        SecurityExternalContentTest.unlock(app);
        RamBoostExternalContentTest.assertOpensMemoryBoost(shadowOf(manager).getNotification(803019));
    }

    /** Each running process holds 1.5 GB. */
    @Implements(ActivityManager.class)
    public static class LargeProcesses extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = 1536 * 1024; // in KB
            return new Debug.MemoryInfo[]{info};
        }
    }

    /** Apps holding 3 GB together reach a trigger of 2 GB. */
    @Test
    @Config(shadows = LargeProcesses.class)
    public void appsHoldingMoreThanTwoGigabytesReachTheTrigger() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        RamBoostExternalContentTest.enable("Boost", "MemoryUsed", "TriggerValue", 2048);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 11, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.chat", 12, new String[]{"com.example.chat"})));

        boolean[] offered = {false};
        new MemoryBoostExternalContent().validate((PlacementContent.ValidateCallback) valid -> offered[0] = valid);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offered[0]);
    }
}
