package com.ralrilin.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostExternalContentTest {

    /** The memory offer comes when a scan of the running apps reaches the trigger size. */
    @Test
    public void theMemoryScanBringsTheMemoryBoostOfferAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        RamBoostExternalContentTest.enable("Boost", "MemoryUsed", "TriggerValue", 0);
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        // The shipped config's Wi-Fi offer outranks this one, and its banner shows on the unlock.
        RemoteConfig.getMap("Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiBoost").put("Enable", false);

        SecurityExternalContentTest.unlock(app);
        RamBoostExternalContentTest.assertOpensMemoryBoost(shadowOf(manager).getNotification(803019));
    }
}
