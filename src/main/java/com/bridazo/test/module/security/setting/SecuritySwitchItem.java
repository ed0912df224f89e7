package com.bridazo.test.module.security.setting;

import android.content.Context;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the security group: switches real-time protection, which the home page and the
 * scan read.
 */
public class SecuritySwitchItem extends SwitchSettingCell {
    public SecuritySwitchItem() {
        super(R.string.a1f);
    }

    @Override
    protected boolean isOn(Context context) {
        return SecurityProvider.isRealTimeProtectionOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SecurityProvider.setRealTimeProtectionSwitch(context, on);
    }
}
