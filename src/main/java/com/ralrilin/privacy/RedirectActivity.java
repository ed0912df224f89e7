/*
 * Opens the notification-listener settings screen through a short-lived trampoline activity, or
 * opens OrganizerBlockedActivity instead when that feature is enabled. handleIntent runs from both
 * onCreate and onNewIntent. It finishes at once for the finish action or when listener access is
 * already granted; otherwise it starts the wrapped intent and then finishes. closeActivity sends
 * the finish action to clear any instance that is still open.
 */
package com.ralrilin.privacy;

import android.provider.Settings;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the intent passed in "EXTRA_ACTION_INTENT" unless notification access is already
 * granted, then finishes.
 *
 */

public class RedirectActivity extends BaseActivity {

    private void handleIntent(Intent intent) {
        // Transitions are turned off before any branch finishes, so the trampoline never visibly
        // animates.
        overridePendingTransition(0, 0);

        if ("ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
            finish();
        } else {
            // When access is already granted, the settings screen is not opened.
            if (NotificationListenerUtils.isNotificationListenerEnabled(this)) {
                finish();
            } else {
                // The finally block makes the activity finish even if the target is missing or
                // fails to start.
                try {
                    Intent targetIntent = intent.getParcelableExtra("EXTRA_ACTION_INTENT");
                    if (targetIntent != null) {
                        try {
                            startActivity(targetIntent);
                        } catch (ActivityNotFoundException | SecurityException | NullPointerException ignore) {
                        }
                    }
                } finally {
                    finish();
                }
            }
        }
    }

    public static void openNotificationAccess() {
        Intent intent;
        if (NotificationUtils.isFeatureEnabled()) {
            intent = new Intent(AppContext.getContext(), OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(AppContext.getContext(), RedirectActivity.class);
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the trampoline out of the back stack and
            // the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            Intent targetIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // The settings intent travels inside this intent and is started by handleIntent.
            intent.putExtra("EXTRA_ACTION_INTENT", targetIntent);
        }

        AppContext.getContext().startActivity(intent);
    }

    public static void closeActivity() {
        Intent intent = new Intent(AppContext.getContext(), RedirectActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing task's activities before this
        // instance starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This action makes handleIntent finish without opening anything.
        intent.setAction("ACTION_FINISH_ACTIVITY");
        AppContext.getContext().startActivity(intent);
    }


    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        // finish is also called explicitly after the default back handling.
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
        super.onNewIntent(intent);
        // A reused instance processes each new intent the same way as the first one.
        handleIntent(intent);
    }
}
