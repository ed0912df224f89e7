package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.CpuCoolerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuCooldownActivityTest {

    @Test
    public void coolDownStopsTheCheckedAppsAndRecordsTheCoolDown() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(context, CpuCooldownActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", new ArrayList<>(Arrays.asList("com.trello")));
        ActivityController<CpuCooldownActivity> controller = Robolectric.buildActivity(CpuCooldownActivity.class, intent).setup();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.trello", shadowOf(manager).getBackgroundPackage());
        assertTrue(CpuCoolerManager.isCooledDown());
        assertTrue(controller.get().isFinishing());
    }
}
