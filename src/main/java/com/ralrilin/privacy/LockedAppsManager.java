/*
 * Holds the password and the package names gathered during lock setup in a lazily created
 * singleton until they are written to AppLockManager. savePassword only keeps values in memory;
 * commitPasswordType and savePackageSet persist them. finishAndLaunch runs both, opens the app
 * lock home and drops the singleton, so the next getInstance starts empty.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LockedAppsManager {
    /**
     * volatile lets the double-checked creation in getInstance see a fully built object. Setting
     * it to null after setup discards all held state.
     */
    static volatile LockedAppsManager instance;
    String password = "";
    /**
     * Emptied by savePackageSet once the names are handed to AppLockManager.
     */
    Set<String> pendingPackageNames = new HashSet<>();
    /**
     * 101 means pattern and 102 means PIN, matching the mode values AppLockActivity passes in.
     */
    private int passwordType = 101;

    private LockedAppsManager() {
    }

    public static LockedAppsManager getInstance() {
        if (instance == null) {
            synchronized (LockedAppsManager.class) {
                if (instance == null) {
                    instance = new LockedAppsManager();
                }
            }
        }
        return instance;
    }

    final void finishAndLaunch(final DialogActivity activity) {
        commitPasswordType();
        savePackageSet();

        Intent intent = new Intent(activity, AppLockHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
        String entrance = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        // The entrance is passed on only when non-empty.
        if (!TextUtils.isEmpty(entrance)) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
        }
        activity.startActivity(intent);
        activity.finish();

        // Cleared only after both writes above, so nothing pending is lost.
        instance = null;
    }

    final void savePassword(String pwd, int pwdMode) {
        password = pwd;
        passwordType = pwdMode;
    }

    final Set<String> getPendingPackages() {
        // Returns a copy, so changes made by callers do not reach the pending set.
        return new HashSet<>(pendingPackageNames);
    }

    final void commitPasswordType() {
        // Any other type writes no password, but the unlock token is still set.
        switch (passwordType) {
            case 101:
                AppLockManager.setPasswordType(101);
                AppLockManager.setPatternPassword(password);
                break;
            case 102:
                AppLockManager.setPasswordType(102);
                AppLockManager.setPinPassword(password);
                break;
            default:
                break;
        }
        AppLockGuardActivity.setUnlockToken(AppComponents.get());
    }

    final void savePackageSet() {
        ArrayList<String> packageNames = new ArrayList<>();
        for (String pkgName : pendingPackageNames) {
            packageNames.add(pkgName);
        }
        AppLockManager.addLockedApps(packageNames);
        // Cleared after the hand-off, so a second call adds nothing.
        pendingPackageNames.clear();
    }
}
