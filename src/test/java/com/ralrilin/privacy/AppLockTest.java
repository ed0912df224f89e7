package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.test.module.appprotect.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Draws a pattern through the given cells (row * 3 + column) on the pattern view. */
    static void draw(View view, int... cells) {
        long time = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        int last = cells[cells.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
    }

    /** The guide's password step: a pattern drawn twice is stored, the chosen apps are locked and the home opens. */
    @Test
    public void guideSetsPatternAndLocksChosenApps() {
        LockedAppsManager.getInstance().pendingPackageNames.add("com.example.chat");
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR")).setup().get();
        ShadowLooper.idleMainLooper();
        LockPatternView pattern = (LockPatternView) activity.findViewById(R.id.v2);
        assertTrue(pattern.getWidth() > 0);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(101, AppLockManager.getLockType());
        assertEquals(new String(new byte[]{0, 1, 2, 5}), AppLockManager.getPatternPassword());
        assertTrue(AppLockManager.isAppLocked("com.example.chat"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false));
        assertTrue(activity.isFinishing());
    }
}
