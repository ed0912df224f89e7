package com.bridazo.test.module.callassistant.setting;

import android.content.Context;

import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

/**
 * Settings row of the call assistant group: switches the call assistant, which the application
 * reads at start and on each call.
 */
public class CallAssistantSwitchItem extends SwitchSettingCell {
    public CallAssistantSwitchItem() {
        super(R.string.e7);
    }

    @Override
    protected boolean isOn(Context context) {
        return CallAssistantUtils.isEnabled();
    }

    @Override
    protected void setOn(Context context, boolean on) {
        PreferenceStore.get(context, "optimizer_call_assistant_setting").putBoolean("PREF_KEY_CALL_ASSISTANT_SWITCH", on);
    }
}
