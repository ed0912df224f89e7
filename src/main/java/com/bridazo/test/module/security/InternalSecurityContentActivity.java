/*
 * Shows a full-screen page inside the app that recommends the security feature. It reads once
 * whether a scan has ever run and attaches that as "Yes" or "No" to both the view and click
 * analytics. The action button opens MainActivity on the security feature and closes this page,
 * while the close button only closes it. An intent extra can stop Back from leaving the page.
 */
package com.bridazo.test.module.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.R;

public class InternalSecurityContentActivity extends BaseActivity2 {
    @Override
    public void onBackPressed() {
        // When "EXTRA_KEY_SHAKABLE" is true, Back never leaves the page; it only plays the s
        // animation on the title view, so the user must use a button. The default false keeps
        // normal Back.
        final boolean isShakable = getIntent().getBooleanExtra("EXTRA_KEY_SHAKABLE", false);
        if (isShakable) {
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(R.id.title).startAnimation(anim);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
        // The value is read once here and captured by the click handler, so both events report the
        // state as of page open.
        final boolean hasScanned = SecurityProvider.hasEverScanned(HSApplication.getContext());
        AnalyticsLogger.logEvent("Alert_Security_Recommend_Viewed", "IfScan", hasScanned ? "Yes" : "No");
        AnalyticsLogger.logEvent("Security_AppLaunch_Page_Viewed");
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                InternalSecurityContentActivity.this.finish();
            }
        });
        findViewById(R.id.aqn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsLogger.logEvent("Alert_Security_Recommend_Clicked", "IfScan", hasScanned ? "Yes" : "No");
                AnalyticsLogger.logEvent("Security_AppLaunch_Page_Clicked");
                final Intent intent = new Intent(InternalSecurityContentActivity.this, MainActivity.class);
                // NEW_TASK is not added here, unlike the external alerts; CLEAR_TOP with
                // SINGLE_TOP reuses an existing MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                InternalSecurityContentActivity.this.startActivity(intent);
                // The page finishes after starting MainActivity, so it is not left under it.
                InternalSecurityContentActivity.this.finish();
            }
        });
    }
}
