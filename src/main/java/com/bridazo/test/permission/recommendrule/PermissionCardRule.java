package com.bridazo.test.permission.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class PermissionCardRule {
}
