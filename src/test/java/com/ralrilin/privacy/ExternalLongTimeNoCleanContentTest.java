package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternalLongTimeNoCleanContentTest {

    /** Three days without a clean bring the reminder a minute after unlock; its tap opens the junk page. */
    @Test
    public void daysWithoutACleanBringTheCleanReminderAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);

        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        SecurityExternalContentTest.unlock(app);
        assertNull(shadowOf(manager).getNotification(803008));

        CleanTimeStore.prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        SecurityExternalContentTest.unlock(app);
        Notification reminder = shadowOf(manager).getNotification(803008);
        assertNotNull(reminder);
        assertEquals("OptimizerApplicationChannelDefaultImportance", reminder.getChannelId());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The junk found after unlock was scanned already (too little to offer): the detail page opens.
        assertEquals(CleanDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

}
