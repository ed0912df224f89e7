package com.bridazo.test.module.junkclean.residualjunk;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class ResidualJunkRule {
}
