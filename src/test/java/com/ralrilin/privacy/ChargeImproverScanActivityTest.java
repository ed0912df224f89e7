package com.ralrilin.privacy;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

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

    @Test
    public void scanWithADrainingAppCountsItInTheResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                        .setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(1800000L).build());
        ChargeImproverScanActivity screen = Robolectric.buildActivity(ChargeImproverScanActivity.class).setup().get();
        // The usage scan reports from another thread.
        TextView result = (TextView) screen.findViewById(R.id.abf);
        Waits.until(Duration.ofMillis(100), () -> "1 app slows the charging".equals(result.getText().toString()));
        assertEquals("1 app slows the charging", result.getText().toString());
    }
}
