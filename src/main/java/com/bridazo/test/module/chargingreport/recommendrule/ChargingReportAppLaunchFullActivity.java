/*
 * Full-screen activity that offers the same charging-report recommendation with a flashing accept
 * button. Accepting records the source "AppLaunch". Both the accept button and the close view
 * finish the activity with no transition animation. The button keeps a reference in a field so
 * onDestroy can clear its flashing flag.
 */
package com.bridazo.test.module.chargingreport.recommendrule;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class ChargingReportAppLaunchFullActivity extends BaseActivity2 {
    private FlashButton launchButton;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.ax);
        // Clears the window background so only the layout's own drawing shows behind the content.
        getWindow().setBackgroundDrawable(null);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.p1));
        launchButton = (FlashButton) findViewById(R.id.q0);
        // The repeat count is set before flashing starts.
        launchButton.setRepeatCount(10);
        launchButton.startFlashing();
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RecommendRuleTracker.acceptRecommendation("AppLaunch");
                // The zero transitions are applied right after finish so the screen closes without
                // animating.
                ChargingReportAppLaunchFullActivity.this.finish();
                ChargingReportAppLaunchFullActivity.this.overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ChargingReportAppLaunchFullActivity.this.finish();
                ChargingReportAppLaunchFullActivity.this.overridePendingTransition(0, 0);
            }
        });

        View adView = findViewById(R.id.aay);
        if (AdPlacementHelper.shouldHideAd("ChargingReport")){
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only assigned in onCreate, so the guard covers the case where onCreate did
        // not get that far.
        if (this.launchButton != null) {
            // Clears the button's public flag directly instead of calling a method on it.
            this.launchButton.flashing = false;
        }
    }
}
