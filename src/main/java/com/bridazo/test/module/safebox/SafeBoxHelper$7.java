package com.bridazo.test.module.safebox;

import android.app.Dialog;

import com.ralrilin.privacy.BaseActivity2;

/** The guide's cancel when the App Lock is off: as SafeBoxHelper$5. */
public class SafeBoxHelper$7 extends SafeBoxHelper$5 {
    public SafeBoxHelper$7(Dialog dialog, BaseActivity2 activity, String from) {
        super(dialog, activity, from);
    }
}
