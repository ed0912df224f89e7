/*
 * Settings screen with one switch that turns security report notifications on or off. Tapping the
 * row flips the switch, logs an event when it turns off, and stores the new state through
 * SecurityReportSettings. onResume sets the switch from the stored value each time the screen is
 * shown. The description text adds an ads note unless the "SecurityReport" placement is disabled.
 */
package com.bridazo.test.module.security.securityreport;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SecurityReportSettings;

public class SecurityReportSettingActivity extends BaseActivity2 {
    private SwitchCompat toggleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.da);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getString(R.string.a6t));
        // The navigation icon is tinted with the same color p1 as the title, so both match on the
        // toolbar.
        Drawable navigationIcon = VectorDrawableCompat.create(this.getResources(), R.drawable.i0, null);
        navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggleSwitch = (SwitchCompat) findViewById(R.id.azm);
        // The whole R.id.ao4 row handles the tap. Its listener flips the switch itself, so the
        // stored value is always the switch state after the flip.
        findViewById(R.id.ao4).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toggleSwitch.setChecked(!toggleSwitch.isChecked());
                // Only turning the setting off is logged; turning it on writes the setting without
                // an event.
                if (!toggleSwitch.isChecked()) {
                    AnalyticsLogger.logEvent("SecurityReport_Setting_Off_Clicked");
                }
                SecurityReportSettings.setNotificationEnabled(toggleSwitch.isChecked());
            }
        });

        // The base text aa6 is always shown. The security_report_ads_note text is appended after a
        // space only while the placement is not disabled.
        String desc = AdPlacementHelper.isAdDisabled("SecurityReport") ? getString(R.string.aa6) : getString(R.string.aa6) + " " + getString(R.string.security_report_ads_note);
        ((TextView) findViewById(R.id.ab1)).setText(desc);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled;
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen. Other items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            wasHandled = true;
        } else {
            wasHandled = super.onOptionsItemSelected(item);
        }
        return wasHandled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the switch shows the stored
        // value rather than a stale checked state.
        toggleSwitch.setChecked(SecurityReportSettings.isNotificationEnabled());
    }
}
