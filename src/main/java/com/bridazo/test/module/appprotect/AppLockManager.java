package com.bridazo.test.module.appprotect;

/**
 * The app lock's state of the work process, where the application creates it once at start.
 */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();

    public static AppLockManager getInstance() {
        return INSTANCE;
    }
}
