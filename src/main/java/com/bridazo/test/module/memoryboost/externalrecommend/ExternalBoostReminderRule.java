package com.bridazo.test.module.memoryboost.externalrecommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class ExternalBoostReminderRule {
}
