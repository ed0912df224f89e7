package com.bridazo.test.module.safebox;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.AppLockUnlockActivity;
import com.ralrilin.privacy.BaseActivity2;

/**
 * The guide's "use the App Lock password" button: the App Lock asks for its password and answers
 * 906, on which the box takes that password over.
 */
public class SafeBoxHelper$1 implements View.OnClickListener {
    private final BaseActivity2 activity;
    private final Dialog dialog;

    public SafeBoxHelper$1(BaseActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "OpenApplock", "KeepApplock");
        activity.startActivityForResult(new Intent(activity, AppLockUnlockActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("EXTRA_ORIGIN_NAME", "safe_box"), 906);
        dialog.dismiss();
    }
}
