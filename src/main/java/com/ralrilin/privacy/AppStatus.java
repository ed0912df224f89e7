package com.ralrilin.privacy;

import android.app.ActivityManager;

/** Whether this app's own process is in the foreground. */
public final class AppStatus {
    public static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
