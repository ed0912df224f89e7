package com.bridazo.test.module.security.scanresult.item;

/**
 * Scan-result entry that the application adds to the result data source at start.
 */
public class ScanResultCard {
}
