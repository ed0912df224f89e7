package com.bridazo.test.module.security.scheduledscan;

import com.ralrilin.privacy.ScheduledScanAlarm;

/**
 * The scheduled scan alarm under the name the application creates it by at start.
 */
public class ScheduledScanManager extends ScheduledScanAlarm {
}
