/*
 * Acts as an invisible trampoline around the system notification-listener settings.
 * launchNotificationListenerPage opens the blocked-notifications page when the organizer is on.
 * Otherwise it starts this activity with a settings intent carried as an extra, which handleIntent
 * starts before finishing. finishOrganizerActivity sends a finish action that clears the task, and
 * the activity also finishes at once when listener access is already granted.
 */
package com.bridazo.test.module.notificationorganizer;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.R;

public class NotificationListenerProcessActivity extends BaseActivity {
    @Override
    protected final int getThemeId() {
        return R.style.jo;
    }

    /**
     * Serves both first delivery and later onNewIntent calls; every path ends in finish, including
     * the early return inside try, which still passes through the finally block.
     */
    private void handleIntent(Intent intent) {
        overridePendingTransition(0, 0);
        if ("ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
            finish();
            return;
        }

        if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            finish();
            return;
        }

        try {
            Intent actionIntent = intent.getParcelableExtra("EXTRA_ACTION_INTENT");
            if (actionIntent != null) {
                try {
                    // If no activity resolves, or the target lives in this same package, the
                    // carried intent is not started.
                    ComponentName target = actionIntent.resolveActivity(getPackageManager());
                    if (target == null || getPackageName().equals(target.getPackageName())) {
                        return;
                    }
                    // Clears all four URI permission grant flags, so starting the intent passes on
                    // no URI access.
                    actionIntent.setFlags(actionIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    startActivity(actionIntent);
                } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                }
            }
        } finally {
            finish();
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
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    /**
     * Opens the blocked notification page, or the system notification listener
     * settings through this activity.
     */
    public static void launchNotificationListenerPage() {
        Context context = HSApplication.getContext();
        Intent intent;

        if (NotificationOrganizerProvider.isOrganizerEnabled()) {
            intent = new Intent(context, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, NotificationListenerProcessActivity.class);
            // No history, hidden from recents and no animation keep the trampoline out of sight;
            // NEW_TASK is needed because the application context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            Intent actionIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_ACTION_INTENT", actionIntent);
        }

        context.startActivity(intent);
    }

    public static void finishOrganizerActivity() {
        Context context = HSApplication.getContext();
        Intent intent;
        intent = new Intent(context, NotificationListenerProcessActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task holding this activity; the fresh
        // instance then sees ACTION_FINISH_ACTIVITY in handleIntent and finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("ACTION_FINISH_ACTIVITY");

        context.startActivity(intent);
    }
}
