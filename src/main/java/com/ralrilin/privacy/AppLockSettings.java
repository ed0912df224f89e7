package com.ralrilin.privacy;

import com.bridazo.test.module.appprotect.AppLockProvider;

/** The app lock's settings under the names the lock service and its guides call. */
public class AppLockSettings extends AppLockProvider {

    public static boolean isDisguiseLockEnabled() {
        return get("disguise_lock", false);
    }

    // Packages let through while this app works in them, until restored.
    public static void addToWhitelist(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void addTempUnlockPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void suspendPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void removeTempUnlockPackage(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    public static void restorePackage(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    public static void allowPackageTemporarily(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    /** Locked apps that wait for usage access, without which they stay unguarded. */
    public static int getUnauthorizedCount() {
        return get("waiting_usage_access", false) ? getLockedAppCount() : 0;
    }

    /** The usage-access alert's other wording, once access was asked for before. */
    public static boolean useAlternativeAlertText() {
        return hasRequestedUsageAccess();
    }
}
