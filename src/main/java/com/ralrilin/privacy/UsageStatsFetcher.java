package com.ralrilin.privacy;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public final class UsageStatsFetcher {
    private UsageStatsManager usageStatsManager;

    /**
     * Returns the package of the latest move-to-foreground event, widening the search until one is
     * found.
     */
    public final String fetchTopFromUsageStats() {
        String topPackage = "";
        long scanTimeWindow = 60000l;
        try {
            while (true) {
                long scanTimeEnd = System.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (usageStatsManager == null) {
                        usageStatsManager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
                    }
                    // The end is 2.5 s past now so events stamped slightly ahead of the current
                    // clock are still included.
                    UsageEvents usageEvents = usageStatsManager.queryEvents(scanTimeEnd - scanTimeWindow,  scanTimeEnd + 2500l);
                    UsageEvents.Event lastEvent = null;
                    while (usageEvents.hasNextEvent()) {
                        UsageEvents.Event event = new UsageEvents.Event();
                        usageEvents.getNextEvent(event);
                        if (UsageEvents.Event.MOVE_TO_FOREGROUND != event.getEventType()) continue;
                        lastEvent = event;
                    }

                    if (null != lastEvent) {
                        topPackage = lastEvent.getPackageName();
                    } else {
                        topPackage = "";
                    }
                } else {
                    break;
                }

                if (!TextUtils.isEmpty(topPackage)) {
                    break;
                }

                // Window doubles from one minute (1, 2, 4 ... minutes) and stops once it reaches 7
                // days = 604,800,000 ms, about 14 queries at most.
                scanTimeWindow *= 2l;
                if(scanTimeWindow >= (7l * 24l * 60l * 60l * 1000l)) {
                    break;
                }
            }
        } catch (Exception e) {
            if (AppContext.debugMode) throw e;
            e.printStackTrace();
        }
        return topPackage;
    }
}
