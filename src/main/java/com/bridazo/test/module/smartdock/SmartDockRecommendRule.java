package com.bridazo.test.module.smartdock;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class SmartDockRecommendRule {
}
