package com.bridazo.test.module.notificaitoncenter.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class NotificationCenterBadgeRule {
}
