package com.bridazo.test.module.appprotect;

import android.app.Dialog;

import com.bridazo.test.BaseActivity;

/** The base of the app lock's own screens. */
public class AppLockBaseActivity extends BaseActivity {

    public boolean displayDialog(Dialog dialog) {
        return showDialog(dialog);
    }
}
