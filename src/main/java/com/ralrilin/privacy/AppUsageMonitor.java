package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.query.AppUsageProvider;

import java.util.List;

/**
 * Front end for usage queries: workers deliver results to listeners, and the start* methods
 * forward commands to AppUsageProvider.
 */
public final class AppUsageMonitor {
    private HSAppFilter filter = new HSAppFilter();

    private AppUsageWorker mobileUsageTask;
    
    private AppUsageMonitor() {}

    private synchronized void startMobileUsageTask(MobileUsageListener listener, Handler handler) {
        // Each call builds a fresh worker that is not stored, so the started check always passes
        // and every call launches a new query.
        MobileUsageWorker task = new MobileUsageWorker();
        if (listener != null) {
            task.listeners.put(listener, FeatureFlags.resolveHandler(handler));
        }
        if (task.started.compareAndSet(false, true)) {
            task.asyncWorker = new AsyncWorker(task.new Callback());
            AsyncWorker.WorkRequest request = new AsyncWorker.WorkRequest();
            request.packages = null;
            // Time range 0 to Long.MAX_VALUE with null packages asks for all packages over all
            // time.
            request.startTime = 0;
            request.endTime = Long.MAX_VALUE;
            request.includeMobile = true;
            task.asyncWorker.execute(request);
        }
    }

    private synchronized void startAppUsageTask(AppUsageListener listener) {
        // Only one app-usage task is kept; starting a new one stops the running one first.
        if (mobileUsageTask != null && mobileUsageTask.started.get()) {
            mobileUsageTask.stop();
        }

        mobileUsageTask = new AppUsageWorker();
        if (listener != null) {
            mobileUsageTask.listeners.put(listener, FeatureFlags.resolveHandler(null));
        }
        if (mobileUsageTask.started.compareAndSet(false, true)) {
            mobileUsageTask.filterWorker = new FilterWorker(mobileUsageTask.new Callback());
            mobileUsageTask.filterWorker.execute(filter);
        }
    }

    public final synchronized void startMobileStealMonitor() {
        ProviderCaller.call(ProviderUris.forClass(AppUsageProvider.class), "START_MOBILE_STEAL_MONITOR", null, null);
    }

    public final void setFilter(HSAppFilter filter) {
        // A null filter is replaced by a default one so later tasks always have a filter to run.
        if (filter == null) {
            filter = new HSAppFilter();
        }
        this.filter = filter;
    }

    public final synchronized void addMobileListener(MobileUsageListener listener) {
        addMobileListener(listener, null);
    }

    public final synchronized void addMobileListener(MobileUsageListener listener, Handler handler) {
        startMobileUsageTask(listener, handler);
    }

    public final synchronized void addAppListener(AppUsageListener listener) {
        startAppUsageTask(listener);
    }

    public final synchronized void startAppMonitor() {
        ProviderCaller.call(ProviderUris.forClass(AppUsageProvider.class), "START_APP_MONITOR", null, null);
    }
    
    public final synchronized void startMobileMonitor() {
        ProviderCaller.call(ProviderUris.forClass(AppUsageProvider.class), "START_MOBILE_MONITOR", null, null);
    }

    public final synchronized void stopAppUsageTask() {
        if (mobileUsageTask != null) {
            mobileUsageTask.stop();
            mobileUsageTask = null;
        }
    }

    public interface AppUsageListener {
        void onAppUsage(List<HSAppUsageInfo> usageInfos);

        void onError(int errno, String message);
    }

    public interface MobileUsageListener {
        void onStarted();

        void onMobileUsage(List<HSAppMobileUsageInfo> usageInfos);
    }

    public static final class SingletonHolder {
        private static final AppUsageMonitor instance = new AppUsageMonitor();
        public static AppUsageMonitor getInstance() {
            return instance;
        }
    }
}
