package com.bridazo.test.module.security.scheduledscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ralrilin.privacy.ScheduledScanReceiver2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class ScheduledScanManagerTest {

    private static void setMode(Context context, int mode) {
        Bundle extras = new Bundle();
        extras.putInt("KEY_SCHEDULED_MODE_TYPE", mode);
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".setting/"),
                "METHOD_SET_SCHEDULED_SCAN_FLAG", null, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmFollowsTheScheduledScanModeAndStartsTheReceiver() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        setMode(context, 2);
        ScheduledScanManager.instance = new ScheduledScanManager();

        ShadowAlarmManager.ScheduledAlarm weekly = alarms.getNextScheduledAlarm();
        assertNotNull(weekly);
        assertEquals(604800000L, weekly.getIntervalMs());
        Intent fired = shadowOf(weekly.operation).getSavedIntent();
        assertEquals(ScheduledScanReceiver2.class.getName(), fired.getComponent().getClassName());

        setMode(context, 1);
        assertEquals(86400000L, alarms.getNextScheduledAlarm().getIntervalMs());
        setMode(context, 0);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void receiverScansAndPostsTheResultNotification() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // the scheduled scan runs only while no session of the app is open
        com.ralrilin.privacy.AppComponents.endSessionFromTimeout();
        new ScheduledScanReceiver2().onReceive(context, new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Waits.until(() -> shadowOf(manager).size() > 0);
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Security", posted.getChannelId());
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("EXTRA_VALUE_SECURITY", opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
