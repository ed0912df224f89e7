/*
 * Screen that offers to turn on the WiFi speed monitor. Its button stores the flag as open and
 * closes the screen, and the toolbar's up arrow closes it without changing anything.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * WiFi 速度监控开启页.
 */
public class WifiSpeedMonitorActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_speed_monitor_enable);
        // Clears the window background so that only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        // setSupportActionBar is called again after the title and icon are set. Both calls are kept
        // in this order.
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.acw));
        int homeIndicatorResId = R.drawable.fl;
        toolbar.setNavigationIcon(homeIndicatorResId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.wifi_speed_monitor_enable_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always writes true, so pressing the button when the monitor is already on logs
                // the enable event again.
                WifiSpeedMonitorSettings.setMonitorOpen(true);
                WifiSpeedMonitorActivity2.this.finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bConsumed;
        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            // Closing the screen this way leaves the stored flag as it was.
            finish();
            bConsumed = true;
        } else {
            bConsumed =  super.onOptionsItemSelected(item);
        }
        return bConsumed;
    }

    // BaseActivity3 read this name for its analytics; core's BaseActivity has no such hook.
    protected final String getContentName() {
        return "WiFiSpeedMonitor";
    }
}
