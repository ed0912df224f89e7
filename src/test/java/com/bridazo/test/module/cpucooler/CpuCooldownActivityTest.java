package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.CpuCoolerManager;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuCooldownActivityTest {

    private static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void assertOnScreen(View view) {
        Rect seen = new Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void coolDownStopsTheCheckedAppsAndRecordsTheCoolDown() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(context, CpuCooldownActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", new ArrayList<>(Arrays.asList("com.trello")));
        // Frames follow the clock, so the page is seen half a second in.
        ShadowChoreographer.setPaused(true);
        ActivityController<CpuCooldownActivity> controller = Robolectric.buildActivity(CpuCooldownActivity.class, intent).setup();
        idle(5);
        CpuCooldownActivity page = controller.get();
        // The circle, the falling app icon, the status and the pulse are on a phone screen.
        for (View view : new View[]{page.findViewById(R.id.h3), ((ViewGroup) page.findViewById(R.id.he)).getChildAt(0),
                page.findViewById(R.id.hf), page.findViewById(R.id.hb)}) {
            assertOnScreen(view);
        }
        idle(95);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.trello", shadowOf(manager).getBackgroundPackage());
        assertTrue(CpuCoolerManager.isCooledDown());
        assertNotNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
