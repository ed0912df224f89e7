package com.bridazo.test.permission;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ralrilin.privacy.PermissionUtils;

/**
 * Permission state of the app; the application creates it once in the main process. The
 * permission here is the accessibility service that cleans system caches.
 */
public class PermissionManager {
    private static PermissionManager instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PermissionManager();
        }
    }

    public static synchronized PermissionManager getInstance() {
        init();
        return instance;
    }

    /**
     * Runs the action when the permission is held; otherwise opens the accessibility settings,
     * where the user turns it on (the title and entrance name the screen that asks).
     */
    public void requestPermission(Activity activity, Runnable onGranted, String title, String entrance) {
        if (PermissionUtils.isAccessibilityServiceEnabled()) {
            onGranted.run();
        } else {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }
}
