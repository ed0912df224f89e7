package com.bridazo.test.module.callassistant.setting;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.R;

/**
 * Settings row of the call assistant group: switches the alert after each call, the switch that
 * the alert's own turn-off button clears.
 */
public class CallAssistantAlertItem extends SwitchSettingCell {
    public CallAssistantAlertItem() {
        super(R.string.flow_setting_call_alert);
    }

    @Override
    protected boolean isOn(Context context) {
        return SettingProvider.isCallReminderOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SettingProvider.setCallReminderSwitch(context, on);
    }
}
