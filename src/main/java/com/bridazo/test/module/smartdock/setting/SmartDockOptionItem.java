package com.bridazo.test.module.smartdock.setting;

import com.bridazo.test.module.setting.b.SettingCell;

/**
 * Stands for the smart dock's option row on its settings page (SmartDockSettingActivity). Empty, so
 * without a title and hidden: no file names the option or stores its value (see the README).
 */
public class SmartDockOptionItem extends SettingCell {
}
