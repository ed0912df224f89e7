package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.common.utils.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanupReceiverTest {

    @Test
    public void sessionEndDropsThePendingBackgroundWork() {
        Handler background = ServiceUtils.getHandler(null);
        Runnable work = new Runnable() {
            @Override
            public void run() {
            }
        };
        background.postDelayed(work, 60000L);
        assertTrue(background.hasCallbacks(work));

        // The application registers the receiver at its start.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hs.app.session.SESSION_END"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(background.hasCallbacks(work));
    }
}
