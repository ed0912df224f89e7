package com.ralrilin.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.util.List;

/**
 * 检查和请求权限的所有逻辑
 */
public final class PermissionUtils {
    /** 跳转系统定制的权限请求界面, Usage stats 权限。 */
    public static void openUsageAccessSettings(final Context context) {
        // Only an Activity context can start the screen without NEW_TASK; any other context needs
        // that flag added.
        if (context instanceof Activity) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查 Usage stats 权限 (仅 5.0 以上)。
     */
    public static boolean isUsageAccessDenied() {
        // Simply the inverse of hasUsageStatsPermission, so it is also false below API 21.
        return !PermissionUtils.hasUsageStatsPermission();
    }

    public static boolean hasPackagePermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        boolean ret = false;
        try {
            // A RuntimeException from the check counts as not granted.
            int result = PermissionChecker.checkSelfPermission(AppContext.getContext(), permission);
            ret = result == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException ignore) {
        }
        return ret;
    }

    /**
     * 是否已授予 Usage stats 权限 (仅 5.0 以上)。
     */
    public static boolean hasUsageStatsPermission() {
        // Below API 21 there is no usage access to grant, so it reports granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Less than API 21, no need.
            return true;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // API 21 上没有 Usage access 设置页时视为已授权
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // On API 21 only: if no activity handles the usage access settings action, the user
            // cannot grant it, so it is treated as granted.
            if (list.size() == 0) {
                return true;
            }
        }

        boolean isGranted = false;
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    AppContext.getContext().getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            //noinspection ConstantConditions
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            isGranted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
        }

        return isGranted;
    }

    /** 判断某个 permission 是否请求过。 */
    public static boolean wasPermissionRequested(int permission) {
        // Uses the same store and key prefix as setPermissionRequested; the int becomes the key
        // suffix, e.g. 3 gives PREF_KEY_PERMISSION_REQUEST_BEFORE_3.
        PreferenceStore preference = PreferenceStore.open(AppContext.getContext(), "optimizer_permission");
        return preference.getBoolean("PREF_KEY_PERMISSION_REQUEST_BEFORE_" + permission, false);
    }

    /**
     * 判断是否有存储权限。
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessibilityServiceEnabled() {
        // If the setting is missing the value stays 0, so the check reports disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    AppContext.getContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        boolean accessibilityServiceEnabled = false;
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    AppContext.getContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // Case-insensitive substring match of this package name against the enabled
                // services list, so any enabled service of this package counts.
                accessibilityServiceEnabled = settingValue.toLowerCase()
                        .contains(AppContext.getContext().getPackageName().toLowerCase());
            }
        }
        return accessibilityServiceEnabled;
    }

    /**
     * 是否有相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 标记某个 permission 已经请求过。
     */
    public static void setPermissionRequested(int permission) {
        PreferenceStore preference = PreferenceStore.open(AppContext.getContext(), "optimizer_permission");
        preference.putBoolean("PREF_KEY_PERMISSION_REQUEST_BEFORE_" + permission, true);
    }

    /** 检测是否可以画悬浮窗口 */
    public static boolean canDrawOverlay() {
        // Always true below API 23; from API 23 it depends on Settings.canDrawOverlays.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(AppContext.getContext()))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
