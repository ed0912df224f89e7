/*
 * Settings screen with a single switch for the charging report, backed by SettingProvider.
 * onCreate builds the toolbar and wires the settings row, and onResume reloads the switch from the
 * stored value each time the screen becomes visible.
 */
package com.bridazo.test.module.chargingreport;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

public class ChargingReportSettingActivity extends BaseActivity {

    private SwitchCompat reportSwitch;
    private View settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_report_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_content));
        toolbar.setTitle(getString(R.string.charging_report_setting_title));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_toolbar_back, null);
        // Tints the vector back arrow with the toolbar content color so it matches the title text.
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_content), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reportSwitch = (SwitchCompat) findViewById(R.id.charging_report_switch);
        settingView = findViewById(R.id.charging_report_item);
        // When the feature is disabled by config, the row is hidden and gets no click handler, so
        // the stored value cannot change from this screen.
        if (ChargingReportConfig.isEnabled()) {
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the switch first and then saves its new checked state, so the stored
                    // value matches what the user sees.
                    reportSwitch.setChecked(!reportSwitch.isChecked());
                    SettingProvider.setChargingReportSwitch(ChargingReportSettingActivity.this, reportSwitch.isChecked());
                }
            });
        } else {
            settingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the setting on every resume, so a change made elsewhere shows when the user
        // comes back; this runs even when the row is hidden.
        reportSwitch.setChecked(SettingProvider.isChargingReportOn(this));
    }
}
