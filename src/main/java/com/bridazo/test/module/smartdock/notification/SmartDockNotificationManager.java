package com.bridazo.test.module.smartdock.notification;

/**
 * Smart dock notification of the work process; the application sets it up once at start.
 */
public class SmartDockNotificationManager {
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }
}
