package com.bridazo.test.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** Whether the user let the app read notifications (its notification listener is enabled). */
public class NotificationAccessUtils {

    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isAccessGranted(Context context) {
        return isNotificationAccessGranted(context);
    }

    public static boolean isGranted(Context context) {
        return isNotificationAccessGranted(context);
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return isNotificationAccessGranted(context);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return isNotificationAccessGranted(context);
    }
}
