package com.bridazo.test.module.safebox;

import android.app.Dialog;
import android.view.View;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.BaseActivity2;

/** The guide's cancel: closes it and leaves the lock off. */
public class SafeBoxHelper$5 implements View.OnClickListener {
    private final Dialog dialog;
    private final String from;

    public SafeBoxHelper$5(Dialog dialog, BaseActivity2 activity, String from) {
        this.dialog = dialog;
        this.from = from;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "Action", "Cancel", "From", from);
        dialog.dismiss();
    }
}
