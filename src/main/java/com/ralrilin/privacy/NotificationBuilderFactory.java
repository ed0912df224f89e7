package com.ralrilin.privacy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Starts the builder of a feature's notification, on the channel named after the feature.
 */
public final class NotificationBuilderFactory {
    public static NotificationCompat.Builder buildNotification(Context context, String feature) {
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(feature, feature, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, feature);
    }
}
