/*
 * Settings screen with one switch that mirrors the notification toggle stored through
 * SettingProvider. onResume reloads the switch from the stored value. A click on the surrounding
 * row flips the switch and writes the new state back. The toolbar carries a back arrow tinted to
 * match the title, and it closes the screen.
 */
package com.bridazo.test.module.setting;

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
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class SettingToggleActivity extends BaseActivity {

    private SwitchCompat toggleBlurSwitch;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // Colors the status bar with a fixed resource color rather than one taken from the
        // toolbar.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.jy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_toggle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.l6));
        toolbar.setTitle(getString(R.string.a1u));
        // The navigation icon gets the same color as the title text; SRC_ATOP keeps the icon's
        // shape and replaces its color.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fd, null);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.l6), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggleBlurSwitch = (SwitchCompat) findViewById(R.id.xr);
        // The click handler is attached to the row view, not the switch. The switch is flipped
        // first, so the value written is the new state.
        findViewById(R.id.xq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleBlurSwitch.setChecked(!toggleBlurSwitch.isChecked());
                SettingProvider.setNotificationToggleOn(SettingToggleActivity.this, toggleBlurSwitch.isChecked());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored value on every resume, so the switch reflects changes made while
        // this screen was in the background.
        toggleBlurSwitch.setChecked(SettingProvider.isNotificationToggleOn(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        // The toolbar's up button finishes the activity and reports the item as handled. Any other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }
}
