package com.ralrilin.privacy;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists, off the main thread, the apps that were in the foreground during the last day and that
 * the filter accepts.
 */
final class FilterWorker {
    interface Listener {
        void onResult(List<HSAppUsageInfo> usageInfos);
    }

    private final Listener listener;

    FilterWorker(Listener listener) {
        this.listener = listener;
    }

    void execute(final HSAppFilter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSAppUsageInfo> usageInfos = new ArrayList<>();
                UsageStatsManager manager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                Map<String, UsageStats> stats = manager == null ? null
                        : manager.queryAndAggregateUsageStats(now - 24 * 60 * 60 * 1000L, now);
                if (stats != null) {
                    for (UsageStats usage : stats.values()) {
                        if (usage.getTotalTimeInForeground() > 0) {
                            HSAppUsageInfo info = new HSAppUsageInfo(usage.getPackageName());
                            if (filter.accept(info)) {
                                usageInfos.add(info);
                            }
                        }
                    }
                }
                listener.onResult(usageInfos);
            }
        }, "FilterWorker").start();
    }
}
