package com.bridazo.test.permission;

/**
 * Permission state of the app; the application creates it once in the main process.
 */
public class PermissionManager {
    private static PermissionManager instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PermissionManager();
        }
    }
}
