package com.bridazo.test.module.notificationcenter;

/**
 * Shared helpers of the notification center's pages.
 */
public class NotificationCenterHelper {
    /** A tab's unread count as its badge shows it: up to 99, then "99+". */
    public static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
