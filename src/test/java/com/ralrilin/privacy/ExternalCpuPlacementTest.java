package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExternalCpuPlacementTest {

    /** A minute after unlock, a CPU at or above the configured alarm temperature brings the cool down offer. */
    @Test
    public void aHotCpuBringsTheCoolDownOfferAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        Map<String, Object> cpu = RamBoostExternalContentTest.enable("Cpu", null, "CpuAlarm", 200);
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);
        CleanTimeStore.saveCleanTime(); // no reminder to clean, which would be offered after the first unlock

        SecurityExternalContentTest.unlock(app);
        assertNull(shadowOf(manager).getNotification(803011));

        cpu.put("CpuAlarm", 0); // the machine's own temperature reaches it
        SecurityExternalContentTest.unlock(app);
        Notification offer = shadowOf(manager).getNotification(803011);
        assertNotNull(offer);
        assertEquals("EXTRA_VALUE_CPU", shadowOf(offer.contentIntent).getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** The offer's push on a new day restarts the day's push count; a second one that day adds to it. */
    @Test
    public void aPushOnANewDayRestartsTheDaysPushCount() {
        PreferenceStore counts = PreferenceStore.get(RuntimeEnvironment.getApplication(), "optimizer_charging_remind_click_rate");
        counts.putLong("PREF_KEY_PUSH_LAST_SEND_TIME", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        counts.putInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 5);

        new ExternalCpuPlacement().show();
        assertEquals(1, counts.getInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0));
        new ExternalCpuPlacement().show();
        assertEquals(2, counts.getInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0));
    }
}
