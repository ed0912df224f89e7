package com.bridazo.test.module.security.install;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class SecurityInstallRule {
}
