package com.ralrilin.privacy;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public final class RunningTaskFetcher {

    /**
     * Static, so the instance held by TopAppManager is not needed; returns empty from Lollipop on
     * or on any failure outside debug mode.
     */
    public static String getTopPackageFromTasks() {
        String topPackage = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for a single task; its top activity's package is the foreground app.
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                String pkgName = cn.getPackageName();
                topPackage = pkgName;
            } catch (Exception e) {
                if (AppContext.debugMode) throw e;
                e.printStackTrace();
                topPackage = "";
            }
        }
        return topPackage;
    }
}
