package com.bridazo.test.module.donepage.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AnalyticsLogger;

/**
 * The base of the done pages and the full-page promotions shown after a job: reads the labels the
 * launcher passes, logs the start and lets the page pad its header under the status bar.
 * A page names its content by getContentName() and pads in applyStatusBarPadding().
 */
public abstract class DonePageBaseActivity extends BaseActivity {
    protected String entranceName;
    protected String origin;
    protected String toolbarTitle;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;

    protected abstract String getContentName();

    /** Called once the content view is set. */
    protected void applyStatusBarPadding() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entranceName = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }
        toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        // A lone subtitle is shown as the title.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }
        AnalyticsLogger.logEvent("DonePage_Started", "Entrance", entranceName, "Content", getContentName(), "origin", origin);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyStatusBarPadding();
    }

    /** The page's content was chosen (its action button tapped). */
    protected void onContentClicked() {
        AnalyticsLogger.logEvent("DoneFullPage_Clicked", "Entrance", entranceName, "Content", getContentName());
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.logEvent("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }
}
