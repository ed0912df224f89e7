package com.bridazo.test.module.safebox;

import android.app.Dialog;

import com.ralrilin.privacy.BaseActivity2;

/** The guide's set-lock button when the App Lock is off: as SafeBoxHelper$4. */
public class SafeBoxHelper$6 extends SafeBoxHelper$4 {
    public SafeBoxHelper$6(BaseActivity2 activity, Dialog dialog) {
        super(activity, dialog);
    }
}
