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
}
