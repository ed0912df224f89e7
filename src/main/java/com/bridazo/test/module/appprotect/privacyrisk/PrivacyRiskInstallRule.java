package com.bridazo.test.module.appprotect.privacyrisk;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class PrivacyRiskInstallRule {
}
