package com.bridazo.test.module.setting.b;

/**
 * One row of the settings screen.
 */
public class SettingCell {
    /**
     * Called when the settings screen goes away.
     */
    public void destroy() {
    }
}
