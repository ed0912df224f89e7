package com.bridazo.test.module.memoryboost.powerboost.onetappowerboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OneTapPowerBoostScanActivityTest {

    /** With accessibility on, the one-tap scan finds the running app and its clean page stops it. */
    @Test
    public void scanHandsTheRunningAppsToTheCleanPageWhichStopsThem() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = aGameRunsWithAccessibilityOn(context);

        ActivityController<OneTapPowerBoostScanActivity> scan = Robolectric.buildActivity(OneTapPowerBoostScanActivity.class,
                new Intent(context, OneTapPowerBoostScanActivity.class)).setup();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent clean = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(OneTapPowerBoostCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.game"), clean.getStringArrayListExtra("clean_app_list"));

        long before = System.currentTimeMillis();
        OneTapPowerBoostCleanActivity cleaner = Robolectric.buildActivity(OneTapPowerBoostCleanActivity.class, clean).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertTrue(PowerBoostProvider.getRealCleanTime() >= before);
        assertTrue(cleaner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cleaner).getResultCode());
    }

    /** A user who leaves during the scan and comes back after the sweep has ended still gets the clean page. */
    @Test
    public void scanGoesOnToTheCleanPageWhenTheUserReturnsAfterTheSweepEnded() {
        Context context = RuntimeEnvironment.getApplication();
        aGameRunsWithAccessibilityOn(context);

        ActivityController<OneTapPowerBoostScanActivity> scan = Robolectric.buildActivity(OneTapPowerBoostScanActivity.class,
                new Intent(context, OneTapPowerBoostScanActivity.class)).create().start().postCreate(null).resume();
        // Idling would run the sweep's frames to its end, so the sweep is stepped one frame at a time.
        long leaveAt = SystemClock.uptimeMillis() + 1000;
        while (SystemClock.uptimeMillis() < leaveAt) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        scan.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(scan.get()).getNextStartedActivity());

        scan.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent clean = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(OneTapPowerBoostCleanActivity.class.getName(), clean.getComponent().getClassName());
    }

    /** Runs "com.example.game" and turns the app's accessibility service on. */
    private static ActivityManager aGameRunsWithAccessibilityOn(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/com.tormerio.device.clean.accessibility.AccessibilityTaskService");
        return manager;
    }
}
