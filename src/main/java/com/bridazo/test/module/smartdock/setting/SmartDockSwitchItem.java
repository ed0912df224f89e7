package com.bridazo.test.module.smartdock.setting;

import com.bridazo.test.module.setting.b.SettingCell;

/**
 * Stands for the smart dock's on/off row on its settings page (SmartDockSettingActivity). Empty, so
 * without a title and hidden: no file stores or reads a smart dock switch, and the dock it would
 * switch is in no file (see the README).
 */
public class SmartDockSwitchItem extends SettingCell {
}
