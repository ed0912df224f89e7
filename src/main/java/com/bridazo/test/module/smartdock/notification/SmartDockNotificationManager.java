package com.bridazo.test.module.smartdock.notification;

/**
 * Stands for the smart dock's notification of the work process (a row of apps to open, as
 * SmartDockUserPresentDynamicContent and PredictionResult suggest); the application sets it up once
 * at start. Only the set-up is kept: no file holds the notification's layout, its app choice or a
 * switch that turns it on (see the README).
 */
public class SmartDockNotificationManager {
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }
}
