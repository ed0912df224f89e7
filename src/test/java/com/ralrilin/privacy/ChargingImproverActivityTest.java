package com.ralrilin.privacy;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingImproverActivityTest {

    @Test
    public void nothingToCleanShowsOptimizedAndOkCloses() {
        ChargingImproverActivity screen = Robolectric.buildActivity(ChargingImproverActivity.class).setup().get();
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.jv).getVisibility());

        screen.findViewById(R.id.ql).performClick();
        assertTrue(screen.isFinishing());
    }
}
