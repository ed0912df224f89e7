package com.bridazo.test.module.notificationorganizer.data;

import android.app.PendingIntent;

/**
 * A recorded notification: title holds the posting app's package name, text the notification's
 * title and subText its text; category is the path of its saved picture, key its row id.
 */
public class NotificationInfo {
    public long key;
    public String title;
    public String text;
    public String subText;
    public long postTime;
    public String category;
    public PendingIntent contentIntent;
    /** A message security record: its row id, app and the intent that opens it. */
    public long id;
    public String packageName;
    public PendingIntent pendingIntent;
}
