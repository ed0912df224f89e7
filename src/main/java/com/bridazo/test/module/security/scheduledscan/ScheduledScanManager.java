package com.bridazo.test.module.security.scheduledscan;

import com.ralrilin.privacy.ScheduledScanAlarm;

/**
 * Scheduled security scan of the work process; the application sets the instance once at start,
 * which sets the scan alarm for the mode chosen in settings.
 */
public class ScheduledScanManager extends ScheduledScanAlarm {
    public static ScheduledScanManager instance;
}
