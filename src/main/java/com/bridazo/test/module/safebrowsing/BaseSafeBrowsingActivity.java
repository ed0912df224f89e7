package com.bridazo.test.module.safebrowsing;

import android.app.Dialog;

import com.ralrilin.privacy.BaseActivity2;

/**
 * Base of the safe browsing screens: shows one dialog at a time and remembers whether the web page
 * (not the home page) was on screen when the screen stopped.
 */
public class BaseSafeBrowsingActivity extends BaseActivity2 {
    protected boolean browsingPageShown;

    public void displayDialog(Dialog dialog) {
        showDialog(dialog);
    }

    public void dismissCurrentDialog() {
        dismissDialog();
    }
}
