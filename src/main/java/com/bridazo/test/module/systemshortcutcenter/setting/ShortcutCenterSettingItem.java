package com.bridazo.test.module.systemshortcutcenter.setting;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.setting.b.SwitchSettingCell;
import com.bridazo.test.module.systemshortcutcenter.ShortcutCenterUtils;
import com.ralrilin.privacy.R;

/**
 * Settings row of the shortcut center (it has no screen of its own): switches it on and off.
 */
public class ShortcutCenterSettingItem extends SwitchSettingCell {
    public ShortcutCenterSettingItem() {
        super(R.string.setting_group_shortcut);
    }

    @Override
    protected boolean isOn(Context context) {
        return ShortcutCenterUtils.isEnabled();
    }

    @Override
    protected void setOn(Context context, boolean on) {
        SettingProvider.setSystemShortcutCenterSwitch(context, on);
    }
}
