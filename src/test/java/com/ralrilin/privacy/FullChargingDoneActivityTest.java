package com.ralrilin.privacy;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullChargingDoneActivityTest {

    @Test
    public void afterTheTickItsCardTurnsSmartChargingOn() {
        assertFalse(DeviceUtils.isSmartChargingSwitchOn(RuntimeEnvironment.getApplication()));
        FullChargingDoneActivity screen = Robolectric.buildActivity(FullChargingDoneActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.l2);
        assertEquals(1, frame.getChildCount());

        frame.findViewById(R.id.a9n).performClick();
        assertTrue(DeviceUtils.isSmartChargingSwitchOn(RuntimeEnvironment.getApplication()));
        assertTrue(screen.isFinishing());
    }
}
