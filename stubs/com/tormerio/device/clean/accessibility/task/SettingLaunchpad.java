/*
 * Stand-in for the maker's device-cleaning library's settings launchpad (not served by any
 * registry): an activity that opens a system settings page in a task of its own, so that the
 * page can later be closed with that task. b() opens the accessibility settings, c() closes them.
 */
package com.tormerio.device.clean.accessibility.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class SettingLaunchpad extends Activity {

    public static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";

    /** Opens the accessibility settings. */
    public static void b() {
        start(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Closes the settings page that b() opened, with its task. */
    public static void c() {
        start(null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private static void start(Intent settingsIntent, int flags) {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(context, SettingLaunchpad.class).addFlags(flags | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (settingsIntent == null) {
            intent.setAction(ACTION_FINISH_ACTIVITY);
        } else {
            intent.putExtra("EXTRA_SETTINGS_INTENT", settingsIntent);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent settingsIntent = getIntent().getParcelableExtra("EXTRA_SETTINGS_INTENT");
        if (TextUtils.equals(getIntent().getAction(), ACTION_FINISH_ACTIVITY) || settingsIntent == null) {
            finish();
            return;
        }
        try {
            // In this task, below the settings page, so clearing the task closes both.
            startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }
}
