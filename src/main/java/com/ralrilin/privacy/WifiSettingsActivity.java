/*
 * Settings screen with one row that turns the WiFi speed monitor on or off. The stored flag in
 * WifiSpeedMonitorSettings is what counts: clicks flip it, and onResume copies it into the switch
 * so that changes made on other screens show on return.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * Wifi Speed 监控 设置页面.
 */
public class WifiSettingsActivity extends BaseActivity {

    private SwitchCompat wifiSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cz);
        Toolbar toolbar = findViewById(R.id.and);
        // The status bar is tinted only when the toolbar background is a plain ColorDrawable,
        // because its color has to be read with getColor.
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }

        Toolbar boostToolBar = findViewById(R.id.and);
        boostToolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        boostToolBar.setTitle(getString(R.string.acx));
        Drawable homeIndicator = VectorDrawableCompat.create(getResources(), R.drawable.fl, null);
        // SRC_ATOP tints the back arrow with the same color as the title text.
        homeIndicator.setColorFilter(ContextCompat.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        boostToolBar.setNavigationIcon(homeIndicator);
        setSupportActionBar(boostToolBar);

        // With the up arrow shown, its taps arrive at onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wifiSwitch = findViewById(R.id.ak6);
        // The listener is on the row, not on the switch. It inverts the stored value (stored false
        // gives isOpen true), moves the switch, then persists the value; enabling also logs an
        // analytics event.
        findViewById(R.id.ab8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = !WifiSpeedMonitorSettings.isMonitorOpen();
                wifiSwitch.setChecked(isOpen);
                WifiSpeedMonitorSettings.setMonitorOpen(isOpen);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        boolean consumed;
        if (menuId == android.R.id.home) {
            // The up arrow closes this screen and does not navigate to a parent.
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        wifiSwitch.setChecked(WifiSpeedMonitorSettings.isMonitorOpen());

    }
}
