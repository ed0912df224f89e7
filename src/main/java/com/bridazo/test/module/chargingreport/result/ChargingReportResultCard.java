package com.bridazo.test.module.chargingreport.result;

/**
 * Scan-result entry that the application adds to the result data source at start.
 */
public class ChargingReportResultCard {
}
