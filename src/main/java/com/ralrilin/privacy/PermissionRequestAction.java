package com.ralrilin.privacy;

import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the accessibility settings for the system cache clean; CleanDetailActivity rescans in
 * onActivityResult (request code 1) once the permissions are granted.
 */
final class PermissionRequestAction implements Runnable {
    final CleanDetailActivity activity;

    PermissionRequestAction(CleanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1);
    }
}
