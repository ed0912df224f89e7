package com.bridazo.test.module.notificationorganizer.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class NotificationOrganizerUserPresentRule {
}
