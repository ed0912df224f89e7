package com.bridazo.test.module.whostealdata.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class WhoStealDataLockerRule {
}
