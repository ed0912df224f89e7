/*
 * Same charging report toggle as ChargingReportActivity, but built on DialogActivity. A row tap
 * flips and stores the setting, onResume reloads it, and the ads card is hidden when external ads
 * are enabled for "ChargingReport".
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.setting.SettingProvider;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ChargingReportSettingsActivity extends DialogActivity {

    private SwitchCompat chargingSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        String text = getString(R.string.battery_charging_report);
        toolbar.setTitle(text);
        // The navigation icon is tinted to match the title color.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fl, null);
        drawable.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chargingSwitch = (SwitchCompat) findViewById(R.id.ak3);
        View chargingSwitchRoot = findViewById(R.id.ab5);
        chargingSwitchRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped before it is read, so isChecked below already returns the
                // new state. A tap on a checked switch therefore logs the close event and stores
                // false.
                chargingSwitch.setChecked(!chargingSwitch.isChecked());
                if (!chargingSwitch.isChecked()) {
                    EventLogger.logTopicEvent("topic-1510727292418", "chargingreport_close");
                }
                SettingProvider.setChargingReportSwitch(ChargingReportSettingsActivity.this, chargingSwitch.isChecked());
            }
        });

        View adsCard = findViewById(R.id.a22);
        // GONE rather than INVISIBLE, so the card takes no space when hidden.
        adsCard.setVisibility(ExternalAdsUtils.isExternalAdsEnabled("ChargingReport") ? View.GONE : View.VISIBLE);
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
        // Both screens read the same SettingProvider value, so a change made in
        // ChargingReportActivity shows here when this screen resumes.
        chargingSwitch.setChecked(SettingProvider.isChargingReportOn(this));
    }
}
