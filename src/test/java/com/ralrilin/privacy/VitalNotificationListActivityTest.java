package com.ralrilin.privacy;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VitalNotificationListActivityTest {

    private NotificationOrganizerService service;

    @After
    public void tearDown() {
        service.onListenerDisconnected();
    }

    /** An installed app with a launcher entry, so its notifications count as vital. */
    private static void installLauncherApp(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private static Notification notification(Application app, String title, String text) {
        return new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).build();
    }

    @Test
    public void listsOtherAppsNotificationsAndClearAllCancelsThem() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        installLauncherApp(app, "com.example.chat");
        service = Robolectric.setupService(NotificationOrganizerService.class);
        service.onListenerConnected();
        shadowOf(service).addActiveNotification("com.example.chat", 1, notification(app, "Anna", "See you at six"));
        // The app's own notifications and ones without a text are not vital.
        shadowOf(service).addActiveNotification(app.getPackageName(), 2, notification(app, "Scan", "Done"));
        shadowOf(service).addActiveNotification("com.example.chat", 3, notification(app, "Anna", null));

        VitalNotificationListActivity screen = Robolectric.buildActivity(VitalNotificationListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.apw);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.qw).getVisibility());

        screen.findViewById(R.id.aps).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, list.getAdapter().getItemCount());
        // Only the vital one is cancelled.
        assertEquals(2, service.getActiveNotifications().length);
        assertTrue(screen.isFinishing());
    }
}
