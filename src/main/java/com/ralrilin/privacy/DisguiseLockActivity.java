package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/** The locked apps, each with a switch that puts it behind the disguise cover or takes it off. */
public class DisguiseLockActivity extends AppLockGuardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_disguise_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.applock_disguise);
        LinearLayout list = (LinearLayout) findViewById(R.id.applock_disguise_apps);
        for (final String packageName : AppLockManager.getLockedApps().keySet()) {
            ApplicationInfo info = AppInfoProvider.Holder.getInstance().getAppInfo(packageName);
            SwitchCompat row = new SwitchCompat(this);
            row.setText(info == null ? packageName : AppInfoProvider.Holder.getInstance().getLabel(info));
            row.setPadding(48, 36, 48, 36);
            row.setChecked(AppLockManager.isDisguiseEnabled(packageName));
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        AppLockManager.applyDisguiseToApp(packageName);
                    } else {
                        AppLockManager.removeDisguisedApp(packageName);
                    }
                }
            });
            list.addView(row);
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
}
