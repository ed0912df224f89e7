package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RamBoostExternalContentTest {

    /** Turns on the external offer at the config's path (under ExternalContent), with the given settings. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> enable(String group, String kind, Object... settings) {
        Map<String, Object> values = new HashMap<>();
        values.put("Enable", true);
        values.put("DisplayCountLimitPerDay", 2);
        for (int i = 0; i < settings.length; i += 2) {
            values.put((String) settings[i], settings[i + 1]);
        }
        Map<String, Object> parent = RemoteConfig.getMap("Application", "ContentRecommendRule", "ExternalContent");
        if (kind != null) {
            parent.put(group, new HashMap<String, Object>());
            parent = (Map<String, Object>) parent.get(group);
        }
        parent.put(kind != null ? kind : group, values);
        return values;
    }

    static void availableMemory(Application app, long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    static void assertOpensMemoryBoost(Notification offer) {
        assertNotNull(offer);
        assertEquals("EXTRA_VALUE_MEMORY", shadowOf(offer.contentIntent).getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** The RAM offer comes when more of the memory is used than the trigger, not when it is free. */
    @Test
    public void highRamUseBringsTheRamBoostOfferAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        enable("Boost", "RAMUsed", "TriggerPercentage", 80);
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        CleanTimeStore.saveCleanTime(); // no reminder to clean, which would be offered after the first unlock
        long total = MemoryUtils.readTotalMemory();

        availableMemory(app, total / 2);
        SecurityExternalContentTest.unlock(app);
        assertNull(shadowOf(manager).getNotification(803020));

        availableMemory(app, total / 10);
        SecurityExternalContentTest.unlock(app);
        assertOpensMemoryBoost(shadowOf(manager).getNotification(803020));
    }
}
