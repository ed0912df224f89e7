package com.bridazo.test.module.filescan.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class FileScanDoneListRule {
}
