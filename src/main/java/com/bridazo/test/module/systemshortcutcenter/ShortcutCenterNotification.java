package com.bridazo.test.module.systemshortcutcenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

/**
 * The shortcut center's notification, shown while the shortcut center is on.
 */
public class ShortcutCenterNotification {
    private static final int NOTIFICATION_ID = 103913;

    public static void show() {
        Context context = HSApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("shortcut_center", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "shortcut_center")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .build());
    }

    /** Takes the notification away when the shortcut center is switched off. */
    public static void hide() {
        ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
