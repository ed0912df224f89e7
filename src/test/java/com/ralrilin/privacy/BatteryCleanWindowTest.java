package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageButton;

import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryCleanWindowTest {

    @After
    public void tearDown() {
        AppUsageManager.getInstance().usageInfos = null;
    }

    /** The clean window's back arrow cancels the force-stop run and closes the window. */
    @Test
    public void backArrowCancelsTheRunAndClosesTheWindow() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/.Service");
        ShadowSettings.setCanDrawOverlays(true);
        AppUsageManager.getInstance().usageInfos = new ArrayList<>(Arrays.asList(
                new HSAppUsageInfo("com.example.game"), new HSAppUsageInfo("com.example.video")));
        BatteryDetailActivity activity = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryDetailActivity.class).putExtra("need_animation", false))
                .setup().get();
        activity.findViewById(R.id.a5z).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        BatteryCleanWindow window = activity.cleanTask;
        assertEquals(1, window.showState);

        ForceStopTask run = PreferenceModule.PreferenceManager.getInstance().task;
        assertTrue(run.running.get());
        for (int i = 0; i < window.toolbar.getChildCount(); i++) {
            if (window.toolbar.getChildAt(i) instanceof ImageButton) {
                window.toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(PreferenceModule.PreferenceManager.getInstance().task);
        assertEquals(0, window.showState);
    }
}
