package com.bridazo.test.module.setting.b;

import android.app.Activity;
import android.content.Context;

/**
 * One row of the settings screen: its title and what a tap on it opens. A row with no title is
 * not shown.
 */
public class SettingCell {
    public CharSequence getTitle(Context context) {
        return null;
    }

    public void onClick(Activity activity) {
    }

    /**
     * Called when the settings screen goes away.
     */
    public void destroy() {
    }
}
