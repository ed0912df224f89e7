package com.bridazo.test.module.safebox.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class SafeBoxDoneListRule {
}
