/*
 * Acts as a launcher that starts the system usage access settings screen from the application
 * context and then finishes at once. openUsageAccessSettings wraps the settings intent as an extra
 * of an intent for this activity. handleIntent, called from onCreate and onNewIntent, unwraps and
 * starts it, and it finishes on every path. handleIntent also finishes straight away for the
 * ACTION_FINISH_ACTIVITY action or when AccessibilityUtils reports usage access settings
 * unavailable. openSettingsLaunchpad starts SettingLaunchpad with that same action and clears its
 * task.
 */
package com.bridazo.test.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AccessibilityUtils;

public class UsageAccessProcessActivity extends BaseActivity {

    /**
     * Open settings page for usage access.
     */
    public static void openUsageAccessSettings() {
        Intent launchIntent = new Intent(com.tormerio.app.framework.HSApplication.getContext(), UsageAccessProcessActivity.class);
        // NEW_TASK is required because the launch comes from the application context, not an
        // activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep this launcher out of the back stack
        // and the recents list.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The timeout extra rides on the settings intent itself, not on the launch intent, so it
        // reaches whatever handles the settings action.
        usageAccessIntent.putExtra("EXTRA_ACTION_TIMEOUT_IN_SECOND", 30);
        // The settings intent is nested as a Parcelable extra and started later by handleIntent
        // from inside this activity.
        launchIntent.putExtra("EXTRA_ACTION_INTENT", usageAccessIntent);
        com.tormerio.app.framework.HSApplication.getContext().startActivity(launchIntent);
    }

    public static void openSettingsLaunchpad() {
        Intent launchIntent = new Intent(com.tormerio.app.framework.HSApplication.getContext(), SettingLaunchpad.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This action makes the SettingLaunchpad intent look like the one handleIntent here treats
        // as a plain finish request.
        launchIntent.setAction("ACTION_FINISH_ACTIVITY");
        com.tormerio.app.framework.HSApplication.getContext().startActivity(launchIntent);
    }

    private void handleIntent(Intent intent) {
        // Checked before the action test, although only the non-finish branch uses it.
        boolean usageAccessSettingsAvailable = AccessibilityUtils.isUsageAccessSettingsAvailable();
        overridePendingTransition(0, 0);
        if (TextUtils.equals(intent.getAction(), "ACTION_FINISH_ACTIVITY")) {
            finish();
        } else {
            if (!usageAccessSettingsAvailable) {
                finish();
                return;
            }
            // Missing settings screens, security refusals and null failures are swallowed, and
            // finally makes the activity finish after both success and failure.
            try {
                Intent actionIntent = intent.getParcelableExtra("EXTRA_ACTION_INTENT");
                if (actionIntent != null) {
                    startActivity(actionIntent);
                }
            } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                // Do nothing.
            } finally {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent that reaches an existing instance takes the same path as a fresh creation, so
        // it also ends in finish.
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
