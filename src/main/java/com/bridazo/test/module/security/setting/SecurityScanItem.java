package com.bridazo.test.module.security.setting;

import android.content.Context;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the security group: switches the huge virus engine, which the application
 * observes to monitor storage and with which the scans count every detection.
 */
public class SecurityScanItem extends SwitchSettingCell {
    public SecurityScanItem() {
        super(R.string.flow_setting_deep_scan);
    }

    @Override
    protected boolean isOn(Context context) {
        return SecurityProvider.isHugeVirusEngineOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SecurityProvider.setHugeVirusEngine(context, on);
    }
}
