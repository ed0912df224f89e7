/*
 * Opens PasswordSetupActivity for a result and turns its outcome into callbacks. checkPassword
 * stores a success Runnable, clears the other three, and launches the screen with request code
 * 4444. onActivityResult acts only on results whose data carries
 * INTENT_EXTRA_RESULT_FROM_PASSWORD_SET: RESULT_OK runs successCallback, and any other code runs
 * cancelCallback unless the result asks for a retry. A retry result shows a dialog that either
 * reopens the screen or gives up. onResume runs unlockCallback while app lock is enabled,
 * otherwise pendingCallback, and clears both after running either one.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.bridazo.test.util.StatusBarUtils;

@SuppressLint("Registered")
public class PasswordGuardActivity extends BaseActivity2
{
    /**
     * Run by onActivityResult on a RESULT_OK from the password screen.
     */
    private Runnable successCallback;
    private Runnable cancelCallback;
    private Runnable unlockCallback;

    /**
     * Run by onResume when unlockCallback does not apply, and by the give-up button of the retry
     * dialog.
     */
    private Runnable pendingCallback;

    private void startPasswordActivity(boolean retryIfNotSet, final Bundle forwardExtras, final int requestCode, final boolean isForgotPassword)
    {
        final Intent intent = new Intent(this, PasswordSetupActivity.class);
        if (isForgotPassword)
        {
            intent.putExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", true);
        }
        // When extras from an earlier result are forwarded, the retry flag is written into that
        // same Bundle and replaces any value it carried.
        Bundle retryExtras = forwardExtras != null ? forwardExtras : new Bundle();
        retryExtras.putBoolean("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", retryIfNotSet);
        intent.putExtras(retryExtras);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.a8, R.anim.a_);
    }

    /**
     * Replaces any earlier flow: the three other callbacks are cleared so that a callback from a
     * previous check cannot fire for this one.
     */
    public final void checkPassword(final Runnable successCallback, final boolean isForgotPassword)
    {
        this.successCallback = successCallback;
        cancelCallback = null;
        unlockCallback = null;
        pendingCallback = null;

        // Request code 4444 is the one a later retry reuses, because the retry passes back the
        // requestCode it received.
        startPasswordActivity(false, null, 4444, isForgotPassword);
    }

    @Override
    protected final void tintStatusBarFromToolbar()
    {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.aa));
    }

    @Override
    public final int getThemeResId()
    {
        return R.style.p;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without this extra, including those with null data, are ignored here and run no
        // callback.
        if (data != null && data.getBooleanExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", false))
        {
            if (Activity.RESULT_OK == resultCode)
            {
                if (successCallback != null)
                {
                    successCallback.run();
                }
                cancelCallback = null;
                pendingCallback = null;
            } else
            {
                // The password screen reports through this extra whether a non-OK result should
                // offer a retry instead of cancelling at once.
                final boolean retryIfNotSet = data.getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false);
                if (!retryIfNotSet)
                {
                    if (cancelCallback != null)
                    {
                        cancelCallback.run();
                    }
                    cancelCallback = null;
                    unlockCallback = null;
                    successCallback = null;
                } else
                {
                    showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(this)
                            .setMessage(getString(R.string.jt))
                            .setPositiveButton(getString(R.string.ju), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(final DialogInterface dialog, int which)
                                {
                                    // The retry forwards the previous result's extras and request
                                    // code but always passes false for forgot-password mode, even
                                    // if the first launch used it.
                                    startPasswordActivity(retryIfNotSet, data.getExtras(), requestCode, false);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.js), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(final DialogInterface dialog, int which)
                                {
                                    if (cancelCallback != null)
                                    {
                                        cancelCallback.run();
                                    }
                                    if (pendingCallback != null)
                                    {
                                        pendingCallback.run();
                                    }
                                    cancelCallback = null;
                                    pendingCallback = null;
                                    successCallback = null;
                                    unlockCallback = null;
                                    dialog.dismiss();
                                }
                            }
                            ).create());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // unlockCallback wins only while app lock is enabled. If it is set, lock is off and
        // pendingCallback is null, nothing runs and unlockCallback stays set for a later resume.
        if (unlockCallback != null && AppLockSettings.isAppLockEnabled())
        {
            unlockCallback.run();
            unlockCallback = null;
            pendingCallback = null;
        } else if (pendingCallback != null)
        {
            pendingCallback.run();
            unlockCallback = null;
            pendingCallback = null;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
