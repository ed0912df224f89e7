package com.bridazo.test.module.smartdock.data.apps;

/**
 * Smart dock app data of the work process; the application creates it once at start.
 */
public class SmartDockDataManager {
    private static final SmartDockDataManager INSTANCE = new SmartDockDataManager();

    private SmartDockDataManager() {
    }

    public static SmartDockDataManager getInstance() {
        return INSTANCE;
    }
}
