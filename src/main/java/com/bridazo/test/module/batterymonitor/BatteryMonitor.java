package com.bridazo.test.module.batterymonitor;

import com.bridazo.test.module.smartlocker.locker.ChargeStateHolder;

/**
 * Battery monitor of the work process; the application creates it once at start.
 */
public class BatteryMonitor {

    /** The charge state that the power receiver updates for the charging screen. */
    public final ChargeStateHolder chargeStateHolder = new ChargeStateHolder();

    private BatteryMonitor() {
    }

    public static class Holder {
        private static final BatteryMonitor INSTANCE = new BatteryMonitor();

        public static BatteryMonitor getInstance() {
            return INSTANCE;
        }
    }
}
