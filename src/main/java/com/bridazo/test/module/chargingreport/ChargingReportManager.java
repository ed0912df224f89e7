package com.bridazo.test.module.chargingreport;

/**
 * Stands for the charging report of the work process (the report shown when the phone is unplugged
 * after a charge, while the report's Settings switch is on); the application creates it once at
 * start. Empty: its only caller takes the instance, and no file holds the report's screen, layout
 * or what it measures, so unplugging shows nothing (see the README).
 */
public class ChargingReportManager {
    private ChargingReportManager() {
    }

    public static class Holder {
        private static final ChargingReportManager INSTANCE = new ChargingReportManager();

        public static ChargingReportManager getInstance() {
            return INSTANCE;
        }
    }
}
