package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpuBoostActivityTest {

    @Test
    public void boostShowsTheCoolingResultWithNoAdAndClosesOnTheButton() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CpuBoostActivity.class).putExtra("EXTRA_KEY_TYPE_FROM", "CpuAlert");
        CpuBoostActivity activity = Robolectric.buildActivity(CpuBoostActivity.class, intent).setup().get();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(context.getString(R.string.vt), ((TextView) activity.findViewById(R.id.a7y)).getText().toString());
        assertEquals(context.getString(R.string.yu), ((TextView) activity.findViewById(R.id.a7w)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.a7x)).getText().toString().isEmpty());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.a7u)).getChildCount());

        activity.findViewById(R.id.a80).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
