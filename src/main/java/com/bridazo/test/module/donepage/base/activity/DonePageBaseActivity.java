package com.bridazo.test.module.donepage.base.activity;

import android.os.Bundle;

/**
 * The done pages and full-page promotions of this package on the app's done-page base
 * ({@link com.ralrilin.privacy.DonePageBaseActivity}: the labels the launcher passes, the start
 * events and the done-page counts), under the names they call: the entrance is the module name,
 * and a page pads its header under the status bar in applyStatusBarPadding().
 */
public abstract class DonePageBaseActivity extends com.ralrilin.privacy.DonePageBaseActivity {
    protected String entranceName;

    /** Called once the content view is set. */
    protected void applyStatusBarPadding() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entranceName = moduleName;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyStatusBarPadding();
    }

    /** The page's content was chosen (its action button tapped). */
    protected void onContentClicked() {
        reportFullPageClick();
    }
}
