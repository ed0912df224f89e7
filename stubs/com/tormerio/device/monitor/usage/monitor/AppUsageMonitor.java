// Stand-in for the maker's usage SDK app-usage monitor (used on SDK 25 and below only; not served):
// keeps whether it runs, its handler and its usage task, and does no device monitoring.
package com.tormerio.device.monitor.usage.monitor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppUsageMonitor {
    static boolean monitoring;
    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    public Handler handler;
    public UsageTask usageTask;

    public static void setMonitoring(boolean on) {
        monitoring = on;
    }

    public void start() {
        if (isRunning.compareAndSet(false, true)) {
            handler = new Handler(Looper.getMainLooper());
            usageTask = new UsageTask();
        }
    }

    public static class UsageTask {
        boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    public static class Holder {
        private static final AppUsageMonitor INSTANCE = new AppUsageMonitor();

        public static AppUsageMonitor getInstance() {
            return INSTANCE;
        }
    }
}
