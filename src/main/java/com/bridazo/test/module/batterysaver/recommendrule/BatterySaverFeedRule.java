package com.bridazo.test.module.batterysaver.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class BatterySaverFeedRule {
}
