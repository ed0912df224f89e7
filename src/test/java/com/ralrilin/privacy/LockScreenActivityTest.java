package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The lock preview: battery from the intent while the monitor has no level, wallpaper and home key. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private LockScreenActivity open() {
        // The battery monitor is process-wide; other test classes may have left a level read.
        BatteryMonitor.getInstance().batteryLevel = -1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 45);
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void showsBatteryAndSetsWallpaper() throws Exception {
        LockScreenActivity activity = open();
        assertEquals("45%", ((TextView) activity.findViewById(R.id.ai6)).getText().toString());
        assertEquals("45%", ((ScreenWaveCircleView) activity.findViewById(R.id.ahm)).getText());
        assertFalse(((TextView) activity.findViewById(R.id.jb)).getText().toString().isEmpty());

        activity.findViewById(R.id.ai_).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ai4).getVisibility());
        Waits.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheHomeKeyClosesIt() {
        LockScreenActivity activity = open();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
