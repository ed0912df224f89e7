package com.bridazo.test.permission;

/**
 * Shows the permission dialogs; the application creates it once in the main process.
 */
public class PermissionDialogHelper {
    private static PermissionDialogHelper instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PermissionDialogHelper();
        }
    }

    public static synchronized PermissionDialogHelper getInstance() {
        init();
        return instance;
    }
}
