/*
 * Shows a toolbar screen with one switch for the security report notification and a prompt line.
 * Tapping the row flips the switch and saves it, and onResume reloads the switch from storage so
 * changes made elsewhere show on return.
 */
package com.ralrilin.privacy;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SecurityReportSettingsActivity extends DialogActivity {
    private SwitchCompat notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ck);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.a2u));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fl, null);
        // Tints the navigation icon with the toolbar text color.
        drawable.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        setSupportActionBar(toolbar);

        // Must follow setSupportActionBar, which makes the toolbar the action bar this call
        // returns.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationSwitch = (SwitchCompat) findViewById(R.id.ak5);
        findViewById(R.id.ab7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the displayed switch, then is logged when off and
                // saved.
                notificationSwitch.setChecked(!notificationSwitch.isChecked());
                if(!notificationSwitch.isChecked()){
                    EventTracker.logEvent("SecurityReport_Setting_Off_Clicked");
                }
                SecurityReportSettings.setNotificationEnabled(notificationSwitch.isChecked());
            }
        });

        // Same prompt rule as NotificationSwitchCard: the second string is added only when
        // external ads are off for SecurityReport.
        String prompt = ExternalAdsUtils.isExternalAdsEnabled("SecurityReport") ?
                getString(R.string.a7a) : getString(R.string.a7a) + " " + getString(R.string.h4);
        TextView promptText = (TextView) findViewById(R.id.a23);
        promptText.setText(prompt);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate leaves the switch unset; this runs after it and on every return to the screen.
        notificationSwitch.setChecked(SecurityReportSettings.isNotificationEnabled());
    }
}
