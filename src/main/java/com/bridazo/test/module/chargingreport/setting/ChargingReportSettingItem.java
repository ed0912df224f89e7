package com.bridazo.test.module.chargingreport.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.chargingreport.ChargingReportSettingActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the charging report (lock-screen group): opens the screen that switches it.
 */
public class ChargingReportSettingItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.charging_report_setting_title);
    }

    @Override
    public void onClick(Activity activity) {
        activity.startActivity(new Intent(activity, ChargingReportSettingActivity.class));
    }
}
