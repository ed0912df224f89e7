package com.bridazo.test.module.smartlocker.locker.vitalnotification.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class VitalNotificationRule {
}
