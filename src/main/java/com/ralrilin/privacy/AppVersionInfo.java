package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/** The app's version as the autopilot (A/B test) client reports it, and whether that client is installed. */
public final class AppVersionInfo {

    private static final String SDK_VERSION = "1.0";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    /** Throws when the app declares no autopilot provider. */
    public static void checkAvailable(Context context) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(context.getPackageName() + ".net.vallara.autopilot.AutopilotProvider", 0);
        if (provider == null) {
            throw new NoClassDefFoundError("net.vallara.autopilot.core.AutopilotProvider");
        }
    }
}
