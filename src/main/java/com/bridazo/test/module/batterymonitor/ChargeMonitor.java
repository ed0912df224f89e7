package com.bridazo.test.module.batterymonitor;

import com.bridazo.test.module.smartlocker.locker.ChargeStateHolder;

/** Holds the one charge state that the power receiver updates for the charging screen. */
public class ChargeMonitor {

    public final ChargeStateHolder chargeStateHolder = new ChargeStateHolder();

    public static class Holder {
        private static final ChargeMonitor INSTANCE = new ChargeMonitor();

        public static ChargeMonitor getInstance() {
            return INSTANCE;
        }
    }
}
