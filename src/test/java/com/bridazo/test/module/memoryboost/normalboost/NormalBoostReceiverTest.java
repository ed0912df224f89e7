package com.bridazo.test.module.memoryboost.normalboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.utils.MemoryStatsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalBoostReceiverTest {

    private void session(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionStartKeepsUsedMemoryAndSessionEndKeepsTheEndOfACleaningSession() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000L;
        info.availMem = 1500L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        NormalBoostProvider.setRealCleanInCurrentSession(true);
        session(context, "hs.app.session.SESSION_START");
        assertFalse(NormalBoostProvider.isRealCleanInCurrentSession());
        assertEquals(2500L, NormalBoostProvider.getSizeBeforeClean());
        assertEquals(4000L, MemoryStatsUtils.getTotalMemory());

        session(context, "hs.app.session.SESSION_END");
        assertEquals("a session without a clean keeps no end time", 0L, NormalBoostProvider.getRealCleanSessionEndTime());
        NormalBoostProvider.setRealCleanInCurrentSession(true);
        session(context, "hs.app.session.SESSION_END");
        assertTrue(NormalBoostProvider.getRealCleanSessionEndTime() > 0);
        assertFalse(NormalBoostProvider.isRealCleanInCurrentSession());
    }
}
