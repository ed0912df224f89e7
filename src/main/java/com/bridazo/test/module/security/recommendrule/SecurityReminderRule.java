package com.bridazo.test.module.security.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class SecurityReminderRule {
}
