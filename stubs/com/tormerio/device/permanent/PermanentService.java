package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the maker's permanent service, the app's long-running service in the ":work"
 * process: keeps the app in the foreground with the listener's notification, when there is one.
 */
public class PermanentService extends Service {
    public interface Listener {
        Notification getNotification();

        int getNotificationId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Listener listener = PermanentConfig.listener;
        Notification notification = listener == null ? null : listener.getNotification();
        if (PermanentConfig.foregroundEnabled && notification != null) {
            startForeground(listener.getNotificationId(), notification);
        } else if (listener != null) {
            // No notification (the toggle is off): the service leaves the foreground and its
            // notification goes.
            stopForeground(true);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(listener.getNotificationId());
        }
        return PermanentConfig.restartEnabled ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
