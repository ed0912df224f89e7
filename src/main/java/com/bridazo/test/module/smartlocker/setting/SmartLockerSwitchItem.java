package com.bridazo.test.module.smartlocker.setting;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the lock-screen group: switches the smart locker.
 */
public class SmartLockerSwitchItem extends SwitchSettingCell {
    public SmartLockerSwitchItem() {
        super(R.string.flow_promote_locker_title);
    }

    @Override
    protected boolean isOn(Context context) {
        return SettingProvider.isSmartLockerOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SettingProvider.setSmartLockerSwitch(context, on);
    }
}
