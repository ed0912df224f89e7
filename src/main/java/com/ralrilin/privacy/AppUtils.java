package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Static helpers that read the process-wide context from AppContext, so they need no Context
 * argument.
 */
public final class AppUtils {
    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives 8.25, which rounds to 8 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(AppContext.getContext().getResources().getDisplayMetrics().density * dp);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;
        // If reading the active network throws SecurityException, it is reported as no connection
        // instead of the exception being passed on.
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            activeNetworkInfo = null;
        }

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns false for a null context, an empty name, or any lookup failure such as an unknown
     * package.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return ret;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            ret = applicationInfo != null;
        } catch (Exception e) {
        }

        return ret;
    }
}
