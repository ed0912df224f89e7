package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        assertEquals(Arrays.asList("com.example.game"), scan(EasyCpuScanActivity.class).scannedPackageNames);
    }

    /** The module's scan screen does the same through its own listener. */
    @Test
    public void moduleScanOpensTheAppListWhenAppsRun() {
        assertEquals(Arrays.asList("com.example.game"), scan(CpuScanActivity.class).scannedPackages);
    }

    /** Sent to the background while it scans, the screen opens the app list once it is back. */
    @Test
    public void scanEndingInTheBackgroundOpensTheAppListOnReturn() {
        runGame();
        ActivityController<EasyCpuScanActivity> scan = Robolectric.buildActivity(EasyCpuScanActivity.class).setup();
        scan.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(scan.get()).getNextStartedActivity());

        scan.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CpuCoolerPage.class.getName(), shadowOf(scan.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.get().isFinishing());
    }

    private static <T extends Activity> T scan(Class<T> page) {
        Context context = runGame();

        ActivityController<T> scan = Robolectric.buildActivity(page, new Intent(context, page)).setup();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(CpuCoolerPage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXTRA_KEY_FROM_SCAN", false));
        assertTrue(scan.get().isFinishing());
        return scan.get();
    }

    /** One app, com.example.game, runs; returns the application. */
    private static Context runGame() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));
        return context;
    }
}
