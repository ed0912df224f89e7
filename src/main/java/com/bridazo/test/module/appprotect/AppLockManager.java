package com.bridazo.test.module.appprotect;

/**
 * The app lock's state of the work process, where the application creates it once at start.
 */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    /** Set while the first lock after turning the lock on is still to be shown. */
    public boolean firstLockPending;
    private boolean sameAppAsLast;

    public void markFirstLockShown() {
        firstLockPending = false;
    }

    public void setSameAppAsLast(boolean sameAppAsLast) {
        this.sameAppAsLast = sameAppAsLast;
    }

    public void reset() {
        sameAppAsLast = false;
    }
}
