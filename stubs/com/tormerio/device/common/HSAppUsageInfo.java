// Stand-in for the maker's device SDK (not served by any registry): an app with its usage, read from UsageStatsManager.
package com.tormerio.device.common;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;

import java.util.Map;

public class HSAppUsageInfo extends HSAppInfo {
    /** Foreground time in the last day, in milliseconds. */
    public long usageTime;
    /** Power score: one point for each minute in the foreground. */
    public float powerScore;
    public float l;

    public HSAppUsageInfo(String packageName) {
        super(packageName);
        UsageStats stats = usageStats().get(packageName);
        usageTime = stats == null ? 0 : stats.getTotalTimeInForeground();
        powerScore = l = getUsageMinutes();
    }

    public HSAppUsageInfo(Parcel parcel) {
        super(parcel);
        usageTime = parcel.readLong();
        powerScore = l = parcel.readFloat();
    }

    public long getUsageMinutes() {
        return usageTime / 60000L;
    }

    /** Foreground time in seconds. */
    public long getUsageDuration() {
        return usageTime / 1000L;
    }

    public long d() {
        return getUsageMinutes();
    }

    static long lastUsedTime(String packageName) {
        UsageStats stats = usageStats().get(packageName);
        return stats == null ? 0 : stats.getLastTimeUsed();
    }

    static Map<String, UsageStats> usageStats() {
        long now = System.currentTimeMillis();
        UsageStatsManager manager = Build.VERSION.SDK_INT < 22 ? null
                : (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = manager == null ? null : manager.queryAndAggregateUsageStats(now - 24 * 60 * 60 * 1000L, now);
        return stats == null ? new java.util.HashMap<String, UsageStats>() : stats;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(usageTime);
        parcel.writeFloat(powerScore);
    }
}
