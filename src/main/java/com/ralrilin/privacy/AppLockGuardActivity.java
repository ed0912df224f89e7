/*
 * Puts an activity behind an unlock screen. Each onStart checks three things: app lock is enabled,
 * usage access isn't denied, and the static unlockToken differs from AppComponents.getSessionId().
 * When all three hold, the activity either uses up a one-time skipLock or opens
 * AppLockUnlockActivity for a result. A RESULT_OK stores the session id as the token, so later
 * starts in the same session pass without the unlock screen. A cancel finishes the activity.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

@SuppressLint("Registered")
public class AppLockGuardActivity extends PasswordGuardActivity
{
    protected boolean skipLock;
    protected boolean isLaunchingUnlock;
    protected boolean isResumed;

    /**
     * Static, so it is shared by every instance of every subclass; once it equals the current
     * session id, onStart shows no unlock screen.
     */
    private static int unlockToken = -1;

    public static void setUnlockToken(int token)
    {
        unlockToken = token;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isResumed = false;
        isLaunchingUnlock = false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        isResumed = true;
        if (AppComponents.getSessionId() != unlockToken && AppLockSettings.isAppLockEnabled()
                && !AccessibilityChecker.isUsageAccessDenied())
        {

            // A set skipLock lets this one start pass. It also stores the session id, so every
            // later start in the session passes as well.
            if (skipLock)
            {
                skipLock = false;
                unlockToken = AppComponents.getSessionId();
            } else
            {
                // SINGLE_TOP together with CLEAR_TOP reuses an unlock screen that is already on
                // top instead of stacking a second copy.
                Intent intent = new Intent(this, AppLockUnlockActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false))
                {
                    intent.putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true);
                }
                if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false))
                {
                    intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                }
                // request code of the unlock screen
                startActivityForResult(intent, 6635);
                isLaunchingUnlock = true;
                Analytics2.logEvent("AppLock_PageUnlock_OnMAX_Viewed");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 6635 must match the request code passed to startActivityForResult in onStart.
        if (requestCode == 6635)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                unlockToken = AppComponents.getSessionId();
                isLaunchingUnlock = false;
            } else if (resultCode == Activity.RESULT_CANCELED)
            {
                finish();
            }
        }
    }
}
