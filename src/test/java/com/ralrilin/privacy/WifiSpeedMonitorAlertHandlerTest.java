package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorAlertHandlerTest {

    /** Offers a Wi-Fi connection to the handler as WifiStateManager does, and shows it when taken. */
    private static boolean connect(final WifiSpeedMonitorAlertHandler handler) {
        final boolean[] taken = new boolean[1];
        handler.check(new WifiSwitchChecker.ResultCallback() {
            @Override
            public void onResult(boolean handled) {
                taken[0] = handled;
                if (handled) {
                    handler.cancel();
                }
            }
        }, true);
        return taken[0];
    }

    @Test
    public void aWifiConnectionOpensTheSpeedMonitorWhenItIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        WifiSpeedMonitorSettings.setMonitorOpen(true);
        assertTrue(connect(new WifiSpeedMonitorAlertHandler()));

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiSpeedMonitorActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void whileTheScreenIsLockedTheMonitorWaitsForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        WifiSpeedMonitorSettings.setMonitorOpen(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        assertFalse(connect(new WifiSpeedMonitorAlertHandler()));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        // The unlock as the screen monitor reports it to its listeners.
        for (ScreenStateMonitor.ScreenStateListener listener : ScreenStateMonitor.getInstance().listeners) {
            listener.onUserPresent(true);
        }
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiSpeedMonitorActivity.class.getName(), page.getComponent().getClassName());
    }
}
