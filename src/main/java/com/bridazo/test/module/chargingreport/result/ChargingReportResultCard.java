package com.bridazo.test.module.chargingreport.result;

/**
 * Stands for the security scan result's charging report card, which the application adds to the
 * result data source at start. Empty: the source keeps plain objects that nothing reads, and no
 * file holds the card's view or what it offers (see the README).
 */
public class ChargingReportResultCard {
}
