package com.bridazo.test.module.notificationcenter.data;

/**
 * One installed app on the notification center's settings page: whether its notifications count
 * as junk (held back by the organizer) or as private messages.
 */
public class NotificationAppItem {
    public String appName;
    public String packageName;
    public boolean isJunk;
    public boolean isPrivate;
}
