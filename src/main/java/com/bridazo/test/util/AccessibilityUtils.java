package com.bridazo.test.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContext;

/** Whether the app's accessibility service and usage access are granted. */
public class AccessibilityUtils {

    /** True when one of this app's accessibility services is switched on. */
    public static boolean isAccessibilityEnabled() {
        Context context = AppContext.getContext();
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityGranted() {
        return isAccessibilityEnabled();
    }

    public static boolean isServiceEnabled() {
        return isAccessibilityEnabled();
    }

    public static boolean isUsageAccessSettingsAvailable() {
        Context context = AppContext.getContext();
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    /** True while the app still lacks usage access. */
    public static boolean needsUsageAccess() {
        Context context = AppContext.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps == null || appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                != AppOpsManager.MODE_ALLOWED;
    }
}
