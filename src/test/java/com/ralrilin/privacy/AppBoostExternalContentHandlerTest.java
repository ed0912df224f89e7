package com.ralrilin.privacy;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppBoostExternalContentHandlerTest {

    /** Unlocks, then waits for the scan of the running apps, which runs in the background (unlock waits for the placements' answers). */
    private static void unlock(Application app, NotificationManager manager) throws Exception {
        SecurityExternalContentTest.unlock(app);
    }

    /** A minute after unlock, as many running apps as the trigger number bring the boost offer. */
    @Test
    public void runningAppsBringTheBoostOfferAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        Map<String, Object> restartApps = RamBoostExternalContentTest.enable("Boost", "RestartApps", "TriggerNumber", 1000);
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        CleanTimeStore.saveCleanTime(); // no reminder to clean, which would be offered after the first unlock

        unlock(app, manager);
        assertNull(shadowOf(manager).getNotification(803018));

        restartApps.put("TriggerNumber", 0);
        unlock(app, manager);
        RamBoostExternalContentTest.assertOpensMemoryBoost(shadowOf(manager).getNotification(803018));
    }
}
