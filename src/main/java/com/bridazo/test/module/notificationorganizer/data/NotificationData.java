package com.bridazo.test.module.notificationorganizer.data;

import android.app.PendingIntent;

/** A notification the organizer holds back: one row of its table. */
public class NotificationData {
    public long id;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    /** What tapping the notification opened; null when it is no longer known. */
    public PendingIntent pendingIntent;
}
