package com.bridazo.test.module.appmanagement.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class AppManagementDoneListRule {
}
