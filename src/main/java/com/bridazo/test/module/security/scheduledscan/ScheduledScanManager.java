package com.bridazo.test.module.security.scheduledscan;

/**
 * Scheduled security scan of the work process; the application sets the instance once at start.
 */
public class ScheduledScanManager {
    public static ScheduledScanManager instance;
}
