package com.bridazo.test.module.batterymonitor;

/**
 * Battery monitor of the work process; the application creates it once at start.
 */
public class BatteryMonitor {
    private BatteryMonitor() {
    }

    public static class Holder {
        private static final BatteryMonitor INSTANCE = new BatteryMonitor();

        public static BatteryMonitor getInstance() {
            return INSTANCE;
        }
    }
}
