package com.bridazo.test.module.notificationcenter.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class NotificationCenterDoneListRule {
}
