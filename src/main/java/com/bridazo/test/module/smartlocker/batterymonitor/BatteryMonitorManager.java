package com.bridazo.test.module.smartlocker.batterymonitor;

import com.bridazo.test.module.smartlocker.locker.SmartLockerState;

/** Holds the one smart locker charge state that the power receiver updates. */
public class BatteryMonitorManager {

    private static final BatteryMonitorManager INSTANCE = new BatteryMonitorManager();

    public final SmartLockerState lockerState = new SmartLockerState();

    public static BatteryMonitorManager getInstance() {
        return INSTANCE;
    }
}
