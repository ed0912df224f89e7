package com.ralrilin.privacy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the consent alert still has to be shown (for a GDPR user who has not accepted yet),
 * and the app's installed version and the system version, as the session records keep them.
 */
public final class AlertConditions {

    public static boolean isAlertRequired() {
        return GdprConsentManager.isGdprUser() && GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED;
    }

    private static PackageInfo packageInfo() {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
