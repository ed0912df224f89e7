package com.bridazo.test.module.appprotect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.PasswordSetupActivity;

/** The base of the app lock's own screens. */
public class AppLockBaseActivity extends BaseActivity {

    public boolean displayDialog(Dialog dialog) {
        return showDialog(dialog);
    }

    /** Runs the task on the main thread, after what is queued there now. */
    public void postTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void runOnMainThread(Runnable task) {
        postTask(task);
    }

    public boolean showDialogSafely(Dialog dialog) {
        return showDialog(dialog);
    }

    public boolean showAlertDialog(Dialog dialog) {
        return showDialog(dialog);
    }

    /**
     * After the user proved who they are without the password: opens the screen that sets a new
     * one, without asking for the old one, and runs onStarted.
     */
    public void resetPassword(Runnable onStarted) {
        startActivity(new Intent(this, PasswordSetupActivity.class)
                .putExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", true));
        if (onStarted != null) {
            onStarted.run();
        }
    }
}
