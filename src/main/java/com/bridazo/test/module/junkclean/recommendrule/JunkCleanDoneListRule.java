package com.bridazo.test.module.junkclean.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class JunkCleanDoneListRule {
}
