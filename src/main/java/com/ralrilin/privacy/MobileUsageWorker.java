package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One mobile-usage query: tells each listener, on its handler, that it started and then what it
 * found.
 */
final class MobileUsageWorker {
    final Map<AppUsageMonitor.MobileUsageListener, Handler> listeners = new ConcurrentHashMap<>();
    final AtomicBoolean started = new AtomicBoolean(false);
    AsyncWorker asyncWorker;

    final class Callback implements AsyncWorker.Listener {
        @Override
        public void onStarted() {
            for (final Map.Entry<AppUsageMonitor.MobileUsageListener, Handler> entry : listeners.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onStarted();
                    }
                });
            }
        }

        @Override
        public void onResult(final List<HSAppMobileUsageInfo> usageInfos) {
            for (final Map.Entry<AppUsageMonitor.MobileUsageListener, Handler> entry : listeners.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onMobileUsage(usageInfos);
                    }
                });
            }
            started.set(false);
        }
    }
}
