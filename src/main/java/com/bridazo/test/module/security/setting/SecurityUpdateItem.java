package com.bridazo.test.module.security.setting;

import android.content.Context;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the security group: switches the virus database's automatic update.
 */
public class SecurityUpdateItem extends SwitchSettingCell {
    public SecurityUpdateItem() {
        super(R.string.flow_setting_auto_update);
    }

    @Override
    protected boolean isOn(Context context) {
        return SecurityProvider.isAutoUpdateVirusDatabase(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SecurityProvider.setAutoUpdateVirusDatabase(on);
    }
}
