package com.bridazo.test.module.memoryboost.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.memoryboost.ignorelist.IgnoreListActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the memory boost group: opens the boost's ignore list, its one setting screen.
 */
public class MemoryBoostSettingItem extends SettingCell {
    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.flow_setting_boost_ignore_list);
    }

    @Override
    public void onClick(Activity activity) {
        activity.startActivity(new Intent(activity, IgnoreListActivity.class));
    }
}
