package com.bridazo.test.module.safebrowsing.view;

import android.view.MotionEvent;
import android.view.View;

/** Gives the page the focus on a touch, so its text fields take the keyboard. */
public class ProgressWebTouchListener implements View.OnTouchListener {
    private final ProgressWebView progressWebView;

    public ProgressWebTouchListener(ProgressWebView progressWebView) {
        this.progressWebView = progressWebView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
