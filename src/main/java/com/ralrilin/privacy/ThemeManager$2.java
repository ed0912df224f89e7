package com.ralrilin.privacy;

import com.tormerio.commons.notification.NotificationCenter;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Observe current lock style change.
 */
public final class ThemeManager$2 extends ContentObserver {
    final ThemeManager this$0;

    public ThemeManager$2(ThemeManager themeManager, Handler handler) {
        super(handler);
        this.this$0 = themeManager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Reloads on a lock-style change only while the built-in theme is active, matching the
        // style to the new lock type.
        if (TextUtils.equals("com.ralrilin.privacy",
                this.this$0.resources.themePackageName)) {
            LockThemeResources lockThemeResources = this.this$0.resources;
            lockThemeResources.styleType = AppLockSettings.getLockType();
            // Same per-type loading as updateThemePackage: load the new type's set and clear the
            // other.
            switch (lockThemeResources.styleType) {
                case 101:
                    lockThemeResources.clearDrawables();
                    lockThemeResources.loadGestureNormalDots();
                    lockThemeResources.loadGestureConnectingDots();
                    lockThemeResources.loadGestureWrongDots();
                    lockThemeResources.loadGestureConfirmDot();
                    lockThemeResources.loadConnectingLineColor();
                    lockThemeResources.loadConfirmLineColor();
                    lockThemeResources.loadWrongLineColor();
                    lockThemeResources.loadLineWidth();
                    break;
                case 102:
                    lockThemeResources.clearGestureBitmaps();
                    lockThemeResources.loadNumberNormalDrawables();
                    lockThemeResources.loadNumberClickingDrawables();
                    lockThemeResources.loadInputAreaNormalDrawable();
                    lockThemeResources.loadInputAreaInputtingDrawable();
                    lockThemeResources.loadInputConfirmDrawable();
                    lockThemeResources.loadInputWrongDrawable();
                    lockThemeResources.loadDeleteNormalDrawable();
                    lockThemeResources.loadDeleteClickingDrawable();
                    lockThemeResources.loadZeroNormalDrawable();
                    lockThemeResources.loadZeroClickingDrawable();
                    break;
            }
        }
        // Posted whether or not anything was reloaded, so listeners refresh after every style
        // change.
        NotificationCenter.post("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
    }
}
