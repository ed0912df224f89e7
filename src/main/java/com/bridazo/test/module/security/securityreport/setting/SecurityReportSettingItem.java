package com.bridazo.test.module.security.securityreport.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.securityreport.SecurityReportSettingActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the security report: opens its setting screen.
 */
public class SecurityReportSettingItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.a2u);
    }

    @Override
    public void onClick(Activity activity) {
        activity.startActivity(new Intent(activity, SecurityReportSettingActivity.class));
    }
}
