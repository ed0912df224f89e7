package com.bridazo.test.module.setting.b;

import android.app.Activity;
import android.content.Context;

import com.ralrilin.privacy.R;

/**
 * A settings row that flips a module's stored on/off setting on tap and shows its state after its
 * name.
 */
public abstract class SwitchSettingCell extends SettingCell {
    private final int nameRes;

    protected SwitchSettingCell(int nameRes) {
        this.nameRes = nameRes;
    }

    protected abstract boolean isOn(Context context);

    protected abstract void setOn(Context context, boolean on);

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.flow_setting_switch_row, context.getString(nameRes),
                context.getString(isOn(context) ? R.string.flow_setting_on : R.string.a6l));
    }

    @Override
    public void onClick(Activity activity) {
        setOn(activity, !isOn(activity));
    }
}
