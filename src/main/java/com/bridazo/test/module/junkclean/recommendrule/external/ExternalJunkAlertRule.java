package com.bridazo.test.module.junkclean.recommendrule.external;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class ExternalJunkAlertRule {
}
