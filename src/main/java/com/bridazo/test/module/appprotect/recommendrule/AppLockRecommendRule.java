package com.bridazo.test.module.appprotect.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class AppLockRecommendRule {
}
