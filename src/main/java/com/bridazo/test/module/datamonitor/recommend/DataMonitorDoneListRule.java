package com.bridazo.test.module.datamonitor.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class DataMonitorDoneListRule {
}
