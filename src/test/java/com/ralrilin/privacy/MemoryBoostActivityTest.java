package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostActivityTest {

    @Test
    public void boostScansStopsTheRunningAppsAndOpensTheDonePage() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));

        int cleanCount = MemoryBoostProvider.getRealCleanCount();
        ActivityController<MemoryBoostActivity> controller = Robolectric.buildActivity(MemoryBoostActivity.class, new Intent(context, MemoryBoostActivity.class)).setup();
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertTrue(MemoryBoostProvider.isRealCleanInCurrentSession());
        assertEquals(cleanCount + 1, MemoryBoostProvider.getRealCleanCount());
        Intent done = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("MemoryBoost", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void nothingToBoostOpensTheDonePageWithoutACleanWhenOnlyProtectedAppsRun() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.trello", 22, new String[]{"com.trello"})));
        int cleanCount = MemoryBoostProvider.getRealCleanCount();

        ActivityController<MemoryBoostActivity> controller = Robolectric.buildActivity(MemoryBoostActivity.class, new Intent(context, MemoryBoostActivity.class)).setup();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(null, shadowOf(manager).getBackgroundPackage());
        assertEquals(cleanCount, MemoryBoostProvider.getRealCleanCount());
        Intent done = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(context.getString(R.string.wy), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void nothingToBoostFoundWhileAwayOpensTheDonePageOnReturn() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.trello", 22, new String[]{"com.trello"})));

        ActivityController<MemoryBoostActivity> controller = Robolectric.buildActivity(MemoryBoostActivity.class, new Intent(context, MemoryBoostActivity.class)).setup().pause();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        controller.resume();

        Intent done = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(context.getString(R.string.wy), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
        assertTrue(controller.get().isFinishing());
    }
}
