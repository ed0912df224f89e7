package com.bridazo.test.module.notificationcenter;

/**
 * Notification center of the work process; the application creates it once at start.
 */
public class NotificationCenterManager {
}
