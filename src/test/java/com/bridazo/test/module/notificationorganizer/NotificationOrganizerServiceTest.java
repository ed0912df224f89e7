package com.bridazo.test.module.notificationorganizer;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.Waits;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationOrganizerServiceTest {

    private Application app;
    private NotificationOrganizerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app); // each test has a new Application
        service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        service.onListenerConnected();
    }

    private StatusBarNotification post(String packageName, String title, boolean ongoing) {
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle(title).setContentText("Hello").setOngoing(ongoing).build();
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
        service.onNotificationPosted(sbn);
        return sbn;
    }

    private int held(String packageName) {
        Cursor cursor = app.getContentResolver().query(NotificationOrganizerProvider.getBlockedNotificationUri(app),
                null, "package_name=?", new String[]{packageName}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void organizerHoldsBackNotificationsAndDropsThemWhenTheAppGoes() throws Exception {
        post("com.example.chat", "Anna", false);
        assertEquals("organizer off", 0, held("com.example.chat"));

        NotificationOrganizerProvider.enableOrganizer();
        post("com.example.chat", "Anna", false);
        post("com.example.chat", "Ben", false);
        assertEquals(2, held("com.example.chat"));

        // Android hands the uninstall broadcast to the manifest's receiver.
        new NotificationOrganizerReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        AppExecutors.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(0, held("com.example.chat"));
    }

    @Test
    public void ongoingOwnAndEmptyNotificationsStay() {
        NotificationOrganizerProvider.enableOrganizer();
        post("com.example.music", "Playing", true);
        post(app.getPackageName(), "Own", false);
        post("com.example.empty", null, false);
        assertEquals(0, held("com.example.music"));
        assertEquals(0, held(app.getPackageName()));
    }
}
