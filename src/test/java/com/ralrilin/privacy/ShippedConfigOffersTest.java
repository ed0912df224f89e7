package com.ralrilin.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped config (assets/config-r.ya) as it stands, with no test's changes. */
@RunWith(RobolectricTestRunner.class)
public class ShippedConfigOffersTest {

    /** The config switches the after-unlock offers on: with 90 % of the memory in use the RAM offer comes. */
    @Test
    public void theRamOfferComesAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        RamBoostExternalContentTest.availableMemory(app, MemoryUtils.readTotalMemory() / 10);
        SecurityExternalContentTest.unlock(app);
        RamBoostExternalContentTest.assertOpensMemoryBoost(shadowOf(manager).getNotification(803020));
    }
}
