package com.bridazo.test.module.chargingreport.recommendrule;

/** Offers the charging report, as on plugging in, when the charger is unplugged. */
public class ChargingReportUserPresentRule extends ChargingReportPlugRule {
}
