/*
 * Holds one process-wide LockThemeResources and refreshes it when the chosen theme package or lock
 * style changes. updateThemePackage reloads the theme's Resources, the backgrounds, the app-name
 * colors and the current style's images, then posts a theme-changed notification on every exit.
 * For the built-in package it only releases the cached resources. Two ContentObserver subclasses
 * drive these refreshes: one reloads or releases on a theme change, and the other switches between
 * gesture and number-pad assets when the lock type changes.
 */
package com.ralrilin.privacy;

import com.tormerio.commons.notification.NotificationCenter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;

/**
 * This class takes responsibility for IO operations, includes create theme resources, loading, clearing, etc.
 */
public class ThemeManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThemeManager instance;
    public ContentObserver resourceChangeObserver;
    public ContentObserver themeChangeObserver;

    /**
     * Updates change this object in place rather than replacing it, so any reference held
     * elsewhere sees each reload.
     */
    public LockThemeResources resources;

    /**
     * Reads the saved theme package and lock type once; after that, only LockStyleObserver
     * refreshes the lock type. isTablet takes the result of canShowLock, and when it is false the
     * landscape background is also loaded.
     */
    private ThemeManager() {
        String themePackageName = ThemeUtils.getThemePackageName();
        int lockType = AppLockSettings.getLockType();
        AppLockManager2.getInstance();
        boolean isTablet = AppLockManager2.canShowLock();
        resources = new LockThemeResources(themePackageName, lockType, isTablet);
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from building two managers.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The finally block posts the change notification on every exit, including the early return
     * for the built-in package and any caught exception. loadThemeResources must run first because
     * every later loader reuses themeResources and would otherwise read the previous theme's
     * Resources.
     */
    public final void updateThemePackage(String themePackageName) {
        try {
            // The built-in package has no theme assets to load, so cached images are only dropped.
            if (TextUtils.equals("com.ralrilin.privacy", themePackageName)) {
                resources.release();
                return;
            }
            try {
                resources.themePackageName = themePackageName;
                new StringBuilder("AppLockTheme initOrUpdateLockInfo() themePackageName = ").append(resources.themePackageName);
                if (TextUtils.equals("com.ralrilin.privacy", resources.themePackageName)) {
                    resources.release();
                    return;
                }
                resources.loadThemeResources();
                resources.loadBackgroundDrawable();
                // The landscape image is decoded only when isTablet is false, using the same
                // two-pass sampling as the portrait background. A null decode, for example when
                // the theme has no theme_background_land, makes landscape share the portrait
                // drawable.
                if (!resources.isTablet) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    if (resources.themeResources == null) {
                        resources.loadThemeResources();
                    }
                    BitmapFactory.decodeResource(resources.themeResources, resources.themeResources.getIdentifier("theme_background_land",
                            "drawable", resources.themePackageName), options);
                    options.inSampleSize = ThemeUtils.calculateInSampleSize2(options, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(resources.themeResources, resources.themeResources.getIdentifier("theme_background_land",
                            "drawable", resources.themePackageName), options);
                    if (bitmap == null) {
                        if (resources.backgroundPortrait == null) {
                            resources.loadBackgroundDrawable();
                        }
                        resources.backgroundLandscape = resources.backgroundPortrait;
                    } else {
                        resources.backgroundLandscape = new BitmapDrawable(bitmap);
                    }
                }
                if (resources.themeResources == null) {
                    resources.loadThemeResources();
                }
                try {
                    // A missing top color falls back to an app color resource; a missing middle
                    // color falls back to white.
                    resources.nameTopColor = resources.themeResources.getColor(resources.themeResources.getIdentifier("locked_app_name_top_color",
                            "color", resources.themePackageName));
                } catch (Exception e) {
                    e.printStackTrace();
                    resources.nameTopColor = AppContext.getContext().getResources().getColor(R.color.lw);
                }
                if (resources.themeResources == null) {
                    resources.loadThemeResources();
                }
                try {
                    resources.nameMiddleColor = resources.themeResources.getColor(resources.themeResources.getIdentifier("locked_app_name_middle_color",
                            "color", resources.themePackageName));
                } catch (Exception e) {
                    e.printStackTrace();
                    resources.nameMiddleColor = Color.WHITE;
                }
                // 101 loads the gesture set and 102 the number-pad set, and each first clears the
                // other style's cache so only one set stays in memory; any other value loads
                // neither. styleType is the value last stored, either by the constructor or by
                // LockStyleObserver.
                switch (resources.styleType) {
                    case 101:
                        resources.clearDrawables();
                        resources.loadGestureNormalDots();
                        resources.loadGestureConnectingDots();
                        resources.loadGestureWrongDots();
                        resources.loadGestureConfirmDot();
                        resources.loadConnectingLineColor();
                        resources.loadConfirmLineColor();
                        resources.loadWrongLineColor();
                        resources.loadLineWidth();
                        break;
                    case 102:
                        resources.clearGestureBitmaps();
                        resources.loadNumberNormalDrawables();
                        resources.loadNumberClickingDrawables();
                        resources.loadInputAreaNormalDrawable();
                        resources.loadInputAreaInputtingDrawable();
                        resources.loadInputConfirmDrawable();
                        resources.loadInputWrongDrawable();
                        resources.loadDeleteNormalDrawable();
                        resources.loadDeleteClickingDrawable();
                        resources.loadZeroNormalDrawable();
                        resources.loadZeroClickingDrawable();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            NotificationCenter.post("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
        }
    }

    /**
     * Rereads the saved package name on each change, so that preference must be written before the
     * change is signalled. While the lock is disabled it only releases the caches, and on that
     * path no change notification is posted.
     */
    public static final class ThemePackageObserver extends ContentObserver {
        final ThemeManager themeManager;

        public ThemePackageObserver(ThemeManager themeManager, Handler handler) {
            super(handler);
            this.themeManager = themeManager;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (LockSettings.getInstance().enabled.get()) {
                this.themeManager.updateThemePackage(ThemeUtils.getThemePackageName());
            } else {
                this.themeManager.resources.release();
            }
        }
    }

    /**
     * Observe current lock style change.
     */
    public static final class LockStyleObserver extends ContentObserver {
        final ThemeManager themeManager;

        public LockStyleObserver(ThemeManager themeManager, Handler handler) {
            super(handler);
            this.themeManager = themeManager;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reloads on a lock-style change only while an installed theme is active (the built-in
            // theme's resources are released, as in updateThemePackage), matching the style to the
            // new lock type.
            if (!TextUtils.equals("com.ralrilin.privacy",
                    this.themeManager.resources.themePackageName)) {
                LockThemeResources lockThemeResources = this.themeManager.resources;
                // Storing the new type also makes later updateThemePackage calls load the matching
                // style.
                lockThemeResources.styleType = AppLockSettings.getLockType();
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
            // Posted even when the built-in theme is active and nothing was reloaded.
            NotificationCenter.post("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
        }
    }
}
