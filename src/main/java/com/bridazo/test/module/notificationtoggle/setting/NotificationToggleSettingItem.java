package com.bridazo.test.module.notificationtoggle.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.setting.SettingToggleActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the notification toggle: opens the screen that switches it on and off.
 */
public class NotificationToggleSettingItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.a1u);
    }

    @Override
    public void onClick(Activity activity) {
        activity.startActivity(new Intent(activity, SettingToggleActivity.class));
    }
}
