package com.ralrilin.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridazo.test.module.appprotect.AppLockProvider;

/**
 * The app lock's settings under the names this package's screens call; the values are those of
 * {@link AppLockProvider}. Here the lock mode is the relock mode (1: relock after screen off).
 */
public class AppLockManager extends AppLockProvider {

    public static int getLockMode() {
        return getRelockType();
    }

    public static void setLockMode(int mode) {
        setRelockType(mode);
    }

    // Packages let through while this app works in them, until restored.
    public static void ignoreAppLock(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void exemptPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void lockPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void restoreAppLock(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    public static void unlockPackage(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    // Packages let through once, for a screen this app opens in them.
    public static void allowPackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void allowPackageTemporarily(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void exemptPackageTemporarily(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void excludePackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void setSettingsPackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void setInstallerPackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    /** Opens this app's page in the given store app, which the app lock lets through once. */
    public static void openStorePage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(new Intent(intent).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static boolean isDisguiseEnabled(String packageName) {
        return isAppDisguised(packageName);
    }

    public static void applyDisguiseToApp(String packageName) {
        addDisguisedApp(packageName);
    }

    public static void enableDisguiseLock() {
        put("disguise_lock", true);
    }

    /** Whether a new intruder photo brings up the intruder alert (on until turned off there). */
    public static boolean isIntruderAlertEnabled() {
        return get("intruder_alert", true);
    }

    public static void setIntruderAlertEnabled(boolean enabled) {
        put("intruder_alert", enabled);
    }

    public static boolean isPasswordResetEnabled() {
        return getResetType() != -1;
    }

    public static boolean isResetAllowed() {
        return isPasswordResetEnabled();
    }

    public static boolean isNewInstallAlertEnabled() {
        return get("new_install_alert", true);
    }

    // The scheduled security scan's switch and interval in days.
    public static boolean isScanEnabled() {
        return get("scan_enabled", true);
    }

    public static void setScanEnabled(boolean enabled) {
        put("scan_enabled", enabled);
    }

    public static int getScanInterval() {
        return get("scan_interval", 1);
    }

    public static void setScanInterval(int days) {
        put("scan_interval", days);
    }
}
