package com.bridazo.test.module.security.securityreport;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class SecurityReportInstallRule {
}
