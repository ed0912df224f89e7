package com.bridazo.test.module.chargingreport.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class ChargingReportDonePageRule {
}
