package com.bridazo.test.module.security.setting;

import android.app.Activity;
import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the security group: a tap moves the scheduled scan to its next mode (off, daily,
 * weekly, monthly), which the scan alarm follows.
 */
public class SecurityScheduleItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        String[] modes = context.getResources().getStringArray(R.array.flow_setting_scan_modes);
        return context.getString(R.string.flow_setting_switch_row, context.getString(R.string.a6t),
                modes[SettingProvider.getScheduledScanFlag(context)]);
    }

    @Override
    public void onClick(Activity activity) {
        int count = activity.getResources().getStringArray(R.array.flow_setting_scan_modes).length;
        SettingProvider.setScheduledScanFlag(activity, (SettingProvider.getScheduledScanFlag(activity) + 1) % count);
    }
}
