package com.bridazo.test.module.notificationtoggle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Builds the permanent toggle notification and refreshes it in place.
 */
public class NotificationToggleManager {
    private static final NotificationToggleManager INSTANCE = new NotificationToggleManager();
    private static final int NOTIFICATION_ID = 103912;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationManager notificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
    };

    public static NotificationToggleManager getInstance() {
        return INSTANCE;
    }

    public Notification buildNotification() {
        Context context = HSApplication.getContext();
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("toggle", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, "toggle")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }
}
