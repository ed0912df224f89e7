package com.bridazo.test.module.safebox;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.BaseActivity2;

/** The guide's "set a new lock" button: the box's own password page, answering 907. */
public class SafeBoxHelper$4 implements View.OnClickListener {
    private final BaseActivity2 activity;
    private final Dialog dialog;

    public SafeBoxHelper$4(BaseActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "Action", "SetNewLock");
        activity.startActivityForResult(new Intent(activity, SafeBoxPasswordSetActivity.class), 907);
        dialog.dismiss();
    }
}
