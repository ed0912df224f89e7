package com.bridazo.test.module.memoryboost.normalboost;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The device's memory use, read from the activity manager on each refresh.
 */
public class MemoryUsage {
    private static long usedSize;

    public static synchronized void refresh() {
        ActivityManager activityManager = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        usedSize = memoryInfo.totalMem - memoryInfo.availMem;
    }

    /**
     * Used memory in bytes at the last refresh.
     */
    public static synchronized long getUsedSize() {
        return usedSize;
    }
}
