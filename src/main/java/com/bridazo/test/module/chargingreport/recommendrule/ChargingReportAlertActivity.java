/*
 * Shows a non-cancelable alert dialog over a translucent activity that asks the user to accept the
 * charging-report recommendation. The accept button records acceptance and logs a click event; the
 * other button only closes. Both buttons dismiss the dialog and then finish the activity. The
 * layout's ad view is hidden when the ad helper says so for the "ChargingReport" placement, and
 * one view event is logged for each onCreate.
 */
package com.bridazo.test.module.chargingreport.recommendrule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class ChargingReportAlertActivity extends BaseActivity {
    @Override
    protected final int getThemeId() {
        return R.style.m7;
    }

    @Override
    public void finish() {
        super.finish();
        // A 0,0 transition after finishing removes the exit animation, so both buttons close the
        // screen without any animation.
        this.overridePendingTransition(0, 0);
    }

    // Back is ignored; the dialog can only be closed through its buttons.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        StatusBarUtils.setTranslucentStatusBar(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ex, null);
        View adView = root.findViewById(R.id.aay);
        if (AdPlacementHelper.shouldHideAd("ChargingReport")){
            adView.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        final Dialog dialog = builder.create();
        // The dialog itself cannot be cancelled, so it closes only through a button handler, and
        // each handler also finishes the activity.
        dialog.setCancelable(false);
        showDialog(dialog);
        root.findViewById(R.id.q0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This entry point passes null as the source, while the other charging-report
                // screens pass "AppLaunch" or "DonePage".
                RecommendRuleTracker.acceptRecommendation(null);
                dialog.dismiss();
                ChargingReportAlertActivity.this.finish();
                // The event is still logged after finish because finish only requests closing and
                // does not end this method.
                AnalyticsLogger.logEvent("ChargingAlert_Clicked");
            }
        });
        root.findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
                ChargingReportAlertActivity.this.finish();
            }
        });
        AnalyticsLogger.logEvent("ChargingAlert_Viewed");
    }


}
