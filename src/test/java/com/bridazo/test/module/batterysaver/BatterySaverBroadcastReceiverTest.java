package com.bridazo.test.module.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrilin.privacy.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverBroadcastReceiverTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication()); // each test has a new Application
    }

    private void send(String action) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionEndAfterOptimizingRecordsItsTimeOnce() {
        BatterySaverContentProvider.setRecentlyOptimized(true);
        long before = System.currentTimeMillis();
        send("hs.app.session.SESSION_END");
        long recorded = BatterySaverContentProvider.getLastSessionEndTime();
        assertTrue(recorded >= before);
        assertFalse(BatterySaverContentProvider.isSessionEndPending());

        // A second end without a new optimization leaves the time alone.
        BatterySaverContentProvider.setLastSessionEndTime(1L);
        send("hs.app.session.SESSION_END");
        assertEquals(1L, BatterySaverContentProvider.getLastSessionEndTime());
    }
}
