package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * The app lock's settings: change the password (after entering the current one), hide the
 * pattern path, take intruder selfies, and relock apps only after the screen turns off.
 */
public class AppLockSettingsActivity extends AppLockGuardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.applock_settings);
        findViewById(R.id.applock_settings_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.applock_password_changed, Toast.LENGTH_SHORT).show();
                    }
                }, false);
            }
        });
        bind(R.id.applock_settings_hide_path, AppLockManager.isPathHidden(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppLockManager.setPathHidden(checked);
            }
        });
        bind(R.id.applock_settings_intruder, AppLockManager.isIntruderSelfieEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppLockManager.setIntruderSelfieEnabled(checked);
            }
        });
        bind(R.id.applock_settings_relock, AppLockManager.getRelockType() == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppLockManager.setRelockType(checked ? 1 : 0);
            }
        });
    }

    private void bind(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchView = (SwitchCompat) findViewById(id);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
