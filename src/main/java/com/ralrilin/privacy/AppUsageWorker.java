package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One app-usage query: hands the filtered apps to each listener on its handler, once.
 */
final class AppUsageWorker {
    final Map<AppUsageMonitor.AppUsageListener, Handler> listeners = new ConcurrentHashMap<>();
    final AtomicBoolean started = new AtomicBoolean(false);
    FilterWorker filterWorker;

    /** A stopped query delivers nothing. */
    void stop() {
        started.set(false);
        listeners.clear();
    }

    final class Callback implements FilterWorker.Listener {
        @Override
        public void onResult(final List<HSAppUsageInfo> usageInfos) {
            if (!started.compareAndSet(true, false)) {
                return;
            }
            for (final Map.Entry<AppUsageMonitor.AppUsageListener, Handler> entry : listeners.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onAppUsage(usageInfos);
                    }
                });
            }
            listeners.clear();
        }
    }
}
