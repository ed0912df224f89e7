package com.bridazo.test.module.security.setting;

import com.bridazo.test.module.setting.b.SettingCell;

/**
 * Settings row that the application adds to its setting groups at start.
 */
public class SecurityScanItem extends SettingCell {
}
