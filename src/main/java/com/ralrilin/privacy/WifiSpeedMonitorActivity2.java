package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

/**
 * WiFi 速度监控开启页.
 */
public class WifiSpeedMonitorActivity2 extends BaseActivity3 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null window background avoids drawing under a layout that fills the screen.
        setContentView(R.layout.cy);
        Window w = getWindow();
        w.setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        // a(toolbar) is called again after the title and icon are set. Both calls are kept in this
        // order.
        a(toolbar);
        toolbar.setTitle(getResources().getString(R.string.acw));
        int homeIndicatorResId = R.drawable.fl;
        toolbar.setNavigationIcon(homeIndicatorResId);
        a(toolbar);
        ActionBarHelper actionBar = e().a();
        if (actionBar != null) {
            actionBar.setHomeAsUpEnabled(true);
        }
        // Confirming here enables the monitor and closes the page. There is no way to disable it
        // from this screen.
        findViewById(R.id.r0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            finish();
            bConsumed = true;
        } else {
            bConsumed =  super.onOptionsItemSelected(item);
        }
        return bConsumed;
    }

    @Override
    protected final String getContentName() {
        return "WiFiSpeedMonitor";
    }
}
