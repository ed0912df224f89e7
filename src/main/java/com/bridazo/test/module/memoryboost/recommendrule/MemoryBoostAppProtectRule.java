package com.bridazo.test.module.memoryboost.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class MemoryBoostAppProtectRule {
}
