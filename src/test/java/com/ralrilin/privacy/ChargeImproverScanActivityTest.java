package com.ralrilin.privacy;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeImproverScanActivityTest {

    @Test
    public void scanWithNothingDrainingEndsOnNoProblemAndOkCloses() {
        ChargeImproverScanActivity screen = Robolectric.buildActivity(ChargeImproverScanActivity.class).setup().get();
        // The slide-in, the usage scan and the rest of its 5 s animation.
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qn).getVisibility());
        assertEquals(screen.getString(R.string.f5), ((TextView) screen.findViewById(R.id.abf)).getText().toString());

        screen.findViewById(R.id.ql).performClick();
        assertTrue(screen.isFinishing());
    }
}
