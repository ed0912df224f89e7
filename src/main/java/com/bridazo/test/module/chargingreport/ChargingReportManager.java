package com.bridazo.test.module.chargingreport;

/**
 * Charging report manager of the work process; the application creates it once at start.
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
