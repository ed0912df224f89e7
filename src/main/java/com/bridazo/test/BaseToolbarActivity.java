package com.bridazo.test;

/**
 * A screen whose content starts under a translucent status bar: once the content is set, the
 * screen makes room for the bar in applyTopInset.
 */
public class BaseToolbarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyTopInset();
    }

    protected void applyTopInset() {
    }
}
