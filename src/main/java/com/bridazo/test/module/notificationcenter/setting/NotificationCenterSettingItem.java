package com.bridazo.test.module.notificationcenter.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.notificationcenter.settingpage.NotificationCenterSettingActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the notification center: opens its setting screen.
 */
public class NotificationCenterSettingItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.flow_setting_notification_center);
    }

    @Override
    public void onClick(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationCenterSettingActivity.class));
    }
}
