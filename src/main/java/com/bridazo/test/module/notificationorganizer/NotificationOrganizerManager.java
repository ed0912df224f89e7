package com.bridazo.test.module.notificationorganizer;

/**
 * Notification organizer of the work process; the application sets the instance once at start.
 */
public class NotificationOrganizerManager {
    public static NotificationOrganizerManager instance;
}
