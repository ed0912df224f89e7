/*
 * Shows the safe-browsing start page with a single start button. Viewing the page and pressing the
 * button are each logged as analytics events. The button prepares browsing through
 * SafeBrowsingHelper, opens the main browsing page, closes this screen and turns the start-page
 * setting off.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class StartBrowsingActivity extends BaseActivity2 {
    /**
     * Replaces the base status-bar tint with a fixed colour resource instead of one taken from the
     * toolbar.
     */
    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.jt));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_browsing_start_page);
        getWindow().setBackgroundDrawable(null);

        AnalyticsLogger.logEvent("SafeBrowsing_StartPage_Viewed");
        
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(R.string.a4r);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.a3d, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        findViewById(R.id.aym).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SafeBrowsingHelper.prepareBrowsing();

                final Intent intent = new Intent(StartBrowsingActivity.this, SafeBrowsingMainPageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing main page and closes the activities
                // above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);

                finish();

                // The start-page flag is cleared only when this button is pressed; leaving the
                // page any other way does not change it here.
                SafeBrowsingHelper.setStartPageEnabled(HSApplication.getContext(), false);

                AnalyticsLogger.logEvent("SafeBrowsing_StartPage_BtnStart_Clicked");
            }
        });
    }
}
