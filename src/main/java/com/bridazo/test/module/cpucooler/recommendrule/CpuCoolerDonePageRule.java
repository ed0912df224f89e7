package com.bridazo.test.module.cpucooler.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class CpuCoolerDonePageRule {
}
