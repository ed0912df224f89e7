package com.bridazo.test.module.promote.data;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

/**
 * A feature the app promotes on its done pages: a card that switches the feature on. A feature
 * is promoted only while it is off.
 */
public class PromoteItem {
    public static final int MODULE_CHARGING_SCREEN = 1;
    public static final int MODULE_SMART_LOCKER = 2;
    public static final int MODULE_WEB_PROTECTION = 3;
    public static final int MODULE_NOTIFICATION_TOGGLE = 4;

    public final int moduleType;
    public final int titleRes;
    public final int descriptionRes;

    public PromoteItem(int moduleType, int titleRes, int descriptionRes) {
        this.moduleType = moduleType;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public static PromoteItem create(int moduleType) {
        switch (moduleType) {
            case MODULE_CHARGING_SCREEN:
                return new PromoteItem(moduleType, R.string.flow_promote_charging_title, R.string.flow_promote_charging_body);
            case MODULE_SMART_LOCKER:
                return new PromoteItem(moduleType, R.string.flow_promote_locker_title, R.string.flow_promote_locker_body);
            case MODULE_WEB_PROTECTION:
                return new PromoteItem(moduleType, R.string.flow_promote_web_title, R.string.flow_promote_web_body);
            case MODULE_NOTIFICATION_TOGGLE:
                return new PromoteItem(moduleType, R.string.flow_promote_toggle_title, R.string.flow_promote_toggle_body);
            default:
                return null;
        }
    }

    /** Whether the feature is on already. */
    public boolean isOn(Context context) {
        switch (moduleType) {
            case MODULE_CHARGING_SCREEN:
                return SettingProvider.isSmartChargingOn(context);
            case MODULE_SMART_LOCKER:
                return SettingProvider.isSmartLockerOn(context);
            case MODULE_WEB_PROTECTION:
                return SettingProvider.isWebProtectionOn(context);
            default:
                return SettingProvider.isNotificationToggleOn(context);
        }
    }

    /** Switches the feature on. */
    public void launch(Context context) {
        switch (moduleType) {
            case MODULE_CHARGING_SCREEN:
                SettingProvider.enableSmartCharging(context, true, moduleType);
                break;
            case MODULE_SMART_LOCKER:
                SettingProvider.setSmartLockerSwitch(context, true);
                break;
            case MODULE_WEB_PROTECTION:
                SettingProvider.setWebProtectionSwitch(context, true);
                break;
            default:
                SettingProvider.setNotificationToggleOn(context, true);
                break;
        }
    }
}
