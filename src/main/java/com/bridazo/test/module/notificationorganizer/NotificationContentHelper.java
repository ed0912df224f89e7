package com.bridazo.test.module.notificationorganizer;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.os.Bundle;
import android.text.TextUtils;

/** Reads what a notification says. */
public class NotificationContentHelper {

    /** The title (the big title when there is one) and the message of a notification. */
    public static String[] getTitleAndMessage(Notification notification) {
        Bundle extras = notification.extras;
        String title = null;
        String message = null;
        if (extras != null) {
            CharSequence value = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
            if (TextUtils.isEmpty(value)) {
                value = extras.getCharSequence(Notification.EXTRA_TITLE);
            }
            title = TextUtils.isEmpty(value) ? null : value.toString();
            value = extras.getCharSequence(Notification.EXTRA_TEXT);
            message = TextUtils.isEmpty(value) ? null : value.toString();
        }
        return new String[]{title, message};
    }

    /** Asks for notification access: opens the system listener settings through the trampoline. */
    public static void showAccessGuide(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationListenerProcessActivity.class)
                .putExtra("EXTRA_ACTION_INTENT", new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));
    }
}
