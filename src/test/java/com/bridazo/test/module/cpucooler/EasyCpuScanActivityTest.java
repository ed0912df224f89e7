package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrilin.privacy.CpuCoolerPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EasyCpuScanActivityTest {

    /** The scan finds the running app and opens the CPU cooler's app list with it. */
    @Test
    public void scanOpensTheAppListWhenAppsRun() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));

        ActivityController<EasyCpuScanActivity> scan = Robolectric.buildActivity(EasyCpuScanActivity.class,
                new Intent(context, EasyCpuScanActivity.class)).setup();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("com.example.game"), scan.get().scannedPackageNames);
        Intent next = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(CpuCoolerPage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXTRA_KEY_FROM_SCAN", false));
        assertTrue(scan.get().isFinishing());
    }
}
