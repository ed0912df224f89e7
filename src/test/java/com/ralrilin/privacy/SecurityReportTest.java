package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {

    @Test
    public void anInstalledAppIsReportedAndTheNotificationOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.camera.app";
        info.requestedPermissions = new String[]{"android.permission.CAMERA", "android.permission.READ_SMS", "android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "target/resources.ap_";
        shadowOf(app.getPackageManager()).installPackage(info);
        SecurityProvider.setRealTimeProtectionSwitch(app, true);
        NotificationStore.getInstance().notifications.clear();

        // The install broadcast goes through the install hub; the security report is the module that answers.
        new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.camera.app")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The modules before it (the new app's virus scan among them) answer on other threads first.
        Waits.until(Duration.ofMillis(50), () -> shadowOf(manager).getNotification(17081) != null);
        Notification notification = shadowOf(manager).getNotification(17081);
        assertNotNull(notification);
        assertEquals("1 new app installed. 1 app may reach your private data",
                ((TextView) notification.contentView.apply(app, null).findViewById(R.id.aef)).getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SecurityReportActivity.class.getName(), open.getComponent().getClassName());

        SecurityReportActivity activity = Robolectric.buildActivity(SecurityReportActivity.class, open).setup().get();
        assertEquals(app.getResources().getQuantityString(R.plurals.a7, 1, 1), ((TextView) activity.findViewById(R.id.aed)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.aej);
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // The first app starts open: its row tells the sensitive permissions it asks for.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView permissions = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a6r);
        assertEquals(app.getResources().getQuantityString(R.plurals.a8, 2, 2), permissions.getText().toString());

        // Opening the report clears the apps waiting in the notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NotificationStore.getInstance().notifications.size());
    }
}
