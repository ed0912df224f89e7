/*
 * Invisible relay activity that opens the system usage-access settings only while that access is
 * still denied. launchUsageAccessSettings starts it in a new task with the settings intent wrapped
 * in an extra. handleIntent, called from both onCreate and onNewIntent, checks the permission,
 * starts the wrapped intent if needed and always finishes the relay. An intent carrying
 * ACTION_FINISH_ACTIVITY only closes it.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

public class SettingsRelayActivity extends BaseActivity {
    private void handleIntent(final Intent intent) {
        // Read before any branch; when access is already granted, the wrapped intent is skipped
        // and the relay just closes.
        final boolean usageAccessDenied = PermissionUtils.isUsageAccessDenied();
        overridePendingTransition(0, 0);
        if (TextUtils.equals(intent.getAction(), "ACTION_FINISH_ACTIVITY")) {
            finish();
        } else {
            if (!usageAccessDenied) {
                finish();
                return;
            }
            // The finally block guarantees finish() on every outcome: after a successful launch,
            // when the extra is absent, and after a caught failure, whose return still runs
            // finally.
            try {
                final Intent actionIntent = (Intent) intent.getParcelableExtra("EXTRA_ACTION_INTENT");
                if (actionIntent != null) {
                    startActivity(actionIntent);
                }
            } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                // The target screen could not be opened; the relay still closes
                return;
            } finally {
                finish();
            }
        }
    }

    /**
     * Starts SettingLaunchpad, not this class, with the finish action. CLEAR_TASK wipes that
     * activity's task before it starts.
     */
    public static void launchFinishSettings() {
        Intent intent = new Intent(AppContext.getContext(), SettingLaunchpad.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("ACTION_FINISH_ACTIVITY");
        AppContext.getContext().startActivity(intent);
    }

    public static void launchUsageAccessSettings() {
        Intent intent = new Intent(AppContext.getContext(), SettingsRelayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Intent settingsIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The wrapped settings intent carries a 30-second timeout extra alongside the no-history
        // and no-animation flags.
        settingsIntent.putExtra("EXTRA_ACTION_TIMEOUT_IN_SECOND", 30);
        intent.putExtra("EXTRA_ACTION_INTENT", settingsIntent);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
