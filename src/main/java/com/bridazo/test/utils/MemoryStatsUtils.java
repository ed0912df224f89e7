package com.bridazo.test.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.ralrilin.privacy.AppContext;

/** The device's total and available memory, read from ActivityManager and kept until refreshed. */
public final class MemoryStatsUtils {
    private static long totalMemory;
    private static long availableMemory;

    private MemoryStatsUtils() {
    }

    /** Reads the memory figures again, after a boost for example. */
    public static synchronized void refresh() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        totalMemory = info.totalMem;
        availableMemory = info.availMem;
    }

    public static synchronized long getTotalMemory() {
        if (totalMemory == 0) {
            refresh();
        }
        return totalMemory;
    }

    public static synchronized long getAvailableMemory() {
        if (totalMemory == 0) {
            refresh();
        }
        return availableMemory;
    }
}
