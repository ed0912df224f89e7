package com.bridazo.test.module.systemshortcutcenter;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.OverlayPermissionUtils;
import com.tormerio.app.framework.HSApplication;

/**
 * State of the system shortcut center.
 */
public class ShortcutCenterUtils {
    /**
     * The shortcut center is on while its setting switch is on.
     */
    public static boolean isEnabled() {
        return SettingProvider.isSystemShortcutCenterOn(HSApplication.getContext());
    }

    /**
     * The shortcut center's panel is drawn over other apps, which needs the overlay permission.
     */
    public static boolean isPermitted() {
        return OverlayPermissionUtils.hasOverlayPermission();
    }
}
