package com.bridazo.test.module.appprotect.result;

/**
 * Scan-result entry that the application adds to the result data source at start.
 */
public class AppProtectResultGuide {
}
