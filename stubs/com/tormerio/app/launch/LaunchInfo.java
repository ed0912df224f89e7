package com.tormerio.app.launch;

import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * Stand-in for the maker's launch library: tells whether this process run is the app's first
 * launch after install. The answer is fixed for the life of the process.
 */
public class LaunchInfo {
    private static Boolean firstLaunch;

    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            SharedPreferences prefs = HSApplication.getContext().getSharedPreferences("framework_launch_info", 0);
            firstLaunch = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
        }
        return firstLaunch;
    }
}
