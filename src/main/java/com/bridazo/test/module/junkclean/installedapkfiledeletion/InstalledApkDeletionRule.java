package com.bridazo.test.module.junkclean.installedapkfiledeletion;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class InstalledApkDeletionRule {
}
