package com.ralrilin.privacy;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;
import java.util.Locale;

public final class DeviceStats {
    /**
     * Total PSS in bytes of the app process named by the package name plus the given suffix, 0 if not found.
     */
    static long readProcessMemory(String processSuffix) {
        long memory = 0L;
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if ((AppContext.getContext().getPackageName() + processSuffix).equals(info.processName)) {
                        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                        if (memoryInfos != null) {
                            // PSS is reported in kB; this converts it to bytes. Only the first
                            // matching process is measured.
                            return memoryInfos[0].getTotalPss() * 1024L;
                        }
                    }
                }
            }
            memory = 0L;
        }
        return memory;
    }

    /**
     * Formats a ratio as a percentage, exact below 10% and as a ten percent range above.
     */
    static String formatRatio(float ratio) {
        // Truncates toward zero; for example, 0.37 gives 37, shown as "30%-40%", while 0.07 gives
        // "7%".
        int percent = (int) (100.0f * ratio);
        return percent < 10 ? percent + "%" : percent / 10 * 10 + "%-" + (percent / 10 * 10 + 10) + "%";
    }

    static String formatSize(long bytes) {
        float sizeInGb = bytes / 1024f / 1024f / 1024f;
        // Above 2 GB the size is a truncated whole number, e.g. 3.9 GB shows as "3GB"; at 2 GB or
        // below one decimal is kept, e.g. "1.5GB".
        return sizeInGb > 2f ? String.format(Locale.ENGLISH, "%dGB", (int) sizeInGb)
                : String.format(Locale.ENGLISH, "%.1fGB", sizeInGb);
    }
}
