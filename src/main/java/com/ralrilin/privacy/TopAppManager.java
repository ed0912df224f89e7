package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.monitor.topapp.TopAppProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks the foreground package, polling on a background thread while accessibility is unavailable
 * and taking accessibility window events directly when it is.
 */
public final class TopAppManager {
    static final class SingletonHolder {
        private static final TopAppManager instance = new TopAppManager();
    }

    public static TopAppManager getInstance() {
        return SingletonHolder.instance;
    }

    public volatile String topPkgName = "";

    private volatile boolean accessibilityAvailable = false; // Default as false.
    private volatile boolean usageAccessGranted = false; // Default as false.

    private RunningProcessFetcher processFetcher;

    private UsageStatsFetcher usageStatsFetcher;

    private RunningTaskFetcher runningTaskFetcher;

    private Handler handler;

    public final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    private final Map<String, Long> monitorFrequencies = new ConcurrentHashMap<>();

    /**
     * Non-positive means no polling; otherwise the smallest configured frequency in milliseconds,
     * never below 300.
     */
    private static volatile long monitorInterval = -1l;



    public interface TopAppListener {
        void onTopAppChanged(String topAppPkgName);
    }

    public TopAppListener listener;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder("TopAppManager broadcastReceiver onReceive() intent.getAction() = ").append(intent.getAction());
            // Polling resumes when the screen turns on or the user unlocks and stops when the
            // screen turns off, so nothing runs with the screen dark.
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_USER_PRESENT:
                    requestFetch();
                    break;

                case Intent.ACTION_SCREEN_OFF:
                    cancelPendingFetch();
                    break;
            }
        }
    };

    private TopAppManager() {
        processFetcher = new RunningProcessFetcher();
        usageStatsFetcher = new UsageStatsFetcher();
        runningTaskFetcher = new RunningTaskFetcher();

        HandlerThread fetchThread = new HandlerThread(this.getClass().getName());
        fetchThread.start();
        handler = new Handler(fetchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages left over after removeMonitor unregistered the receiver are dropped.
                if (!receiverRegistered.get()) {
                    return;
                }

                // Clearing first guarantees at most one pending poll, however many requestFetch
                // calls arrived.
                handler.removeCallbacksAndMessages(null);
                // if accessibility enable we shouldn't do schedule anymore.
                if (!accessibilityAvailable && monitorInterval > 0l) {
                    // The next poll is queued before fetching so the loop continues even if this
                    // fetch is slow.
                    handler.sendEmptyMessageDelayed(0, monitorInterval);

                    String newPkgName = fetchTopApp2();
                    // With no result and no usage access or accessibility there is nothing to
                    // improve on, so polling stops until an external event requests another fetch.
                    if (TextUtils.isEmpty(newPkgName) && !usageAccessGranted && !accessibilityAvailable) {
                        cancelPendingFetch();
                        onIdle();
                    } else if (!TextUtils.equals(newPkgName, topPkgName)) {
                        topPkgName = newPkgName;

                        if (listener != null) {
                            listener.onTopAppChanged(newPkgName);
                        }

                        notifyTopApp(newPkgName);
                    }

                }

            }
        };

        // Check top app fetcher permission status

        // usage access
        usageAccessGranted = UsageAccessMonitor.SingletonHolder.getInstance().registerListener(new UsageAccessMonitor.UsageAccessListener() {
            @Override
            public void onUsageAccessChanged(boolean isUsageAccessGranted) {
                usageAccessGranted = isUsageAccessGranted;
                // Polling is redundant while accessibility is already delivering window changes.
                if (usageAccessGranted && !accessibilityAvailable) {
                    requestFetch();
                }
                new StringBuilder("TopAppManager() onPermissionChanged() isUsageAccessGranted = ").append(usageAccessGranted);
            }
        });
        // accessibility
        accessibilityAvailable = AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().isEnabled();
        AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().registerListener(new AccessibilityMonitor.AccessibilityListener() {
            @Override
            public void onEvent(AccessibilityEvent event) {
                // Receiving any event proves the service is running, even if onAvailable was
                // missed.
                accessibilityAvailable = true;

                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    if (!TextUtils.isEmpty(event.getPackageName()) && !TextUtils.isEmpty(event.getClassName())) {
                        ComponentName cn = new ComponentName(event.getPackageName().toString(), event.getClassName().toString());
                        // Only window changes whose class resolves to a real activity count, so
                        // dialogs and other non-activity windows do not change the top app.
                        if (ActivityResolver.resolveActivity(cn) != null) {
                            String newPkgName = event.getPackageName().toString();

                            if (TextUtils.isEmpty(newPkgName) && !usageAccessGranted && !accessibilityAvailable) {
                                cancelPendingFetch();
                                onIdle();
                            } else if (!TextUtils.equals(newPkgName, topPkgName)) {
                                topPkgName = newPkgName;

                                if (listener != null) {
                                    listener.onTopAppChanged(topPkgName);
                                }

                                notifyTopApp(topPkgName);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAvailable() {
                accessibilityAvailable = true;
                new StringBuilder("TopAppManager() onAvailable() isAccessibilityAvailable = ").append(accessibilityAvailable);
                cancelPendingFetch();
            }

            @Override
            public void onUnavailable(int reason, String desc) {
                new StringBuilder("TopAppManager() onUnavailable()  code:").append(reason).append(" msg:").append(desc);
                accessibilityAvailable = false;
                requestFetch();
            }
        });

        // Restores the saved per-package frequencies; the finally block starts monitoring whenever
        // any were loaded, even if a later entry failed to parse.
        try {
            monitorFrequencies.clear();
            PreferenceStore pref = PreferenceStore.open(AppContext.getContext(), "TOP_APP_MANAGER_PREFS");
            String monitorFrequencyConfig = pref.getString("monitorFrequencyConfig", "");
            if (TextUtils.isEmpty(monitorFrequencyConfig)) {
                return;
            }

            // Format is "package:frequency;" repeated, as written by saveConfig; entries without a
            // colon are skipped.
            String[] configArray = monitorFrequencyConfig.split(";");
            if (configArray.length <= 0) {
                return;
            }

            for (String config : configArray) {
                String[] freqency = config.split(":");
                if (freqency.length > 1) {
                    monitorFrequencies.put(freqency[0], Long.parseLong(freqency[1]));
                }
            }
        } catch (Exception e) {
            if (AppContext.debugMode) throw e;
            e.printStackTrace();
        } finally {
            if (monitorFrequencies.size() > 0) {
                // start monitor
                startMonitoring();
            }
        }


    }

    private synchronized void startMonitoring() {
        monitorInterval = computeMinInterval();
        // The receiver is registered and the first poll requested only on the first call; later
        // calls just recompute the interval.
        if (receiverRegistered.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            AppContext.getContext().registerReceiver(screenReceiver, intentFilter, null, new Handler(ServiceThreads.getServiceThread().getLooper()));
            requestFetch();
        }
    }

    private void saveConfig() {
        String configString = "";
        for (String pkg : monitorFrequencies.keySet()) {
            configString += pkg;
            configString += ":";
            configString += monitorFrequencies.get(pkg);
            configString += ";";
        }

        PreferenceStore pref = PreferenceStore.open(AppContext.getContext(), "TOP_APP_MANAGER_PREFS");
        pref.putString("monitorFrequencyConfig", configString);
    }

    public final synchronized void addMonitor(long monitorFrequency, String packageName) {
        monitorFrequencies.put(packageName, monitorFrequency);
        saveConfig();
        startMonitoring();
    }

    public final synchronized void removeMonitor(String packageName) {
        monitorFrequencies.remove(packageName);
        saveConfig();
        // Removing the last package tears everything down; otherwise the interval is recomputed
        // since the removed package may have held the minimum.
        if (monitorFrequencies.size() == 0) {
            cancelPendingFetch();

            try {
                AppContext.getContext().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                if (AppContext.debugMode) throw e;
                e.printStackTrace();
            }

            topPkgName = "";
            markReceiverUnregistered();
            FeatureFlags.reset();
        } else {
            monitorInterval = computeMinInterval();
        }


    }

    private synchronized void requestFetch() {
        if (!accessibilityAvailable) {
            if (receiverRegistered.get()) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    private synchronized void onIdle() {
    }

    private synchronized void markReceiverUnregistered() {
        receiverRegistered.compareAndSet(true, false);
    }

    private synchronized void cancelPendingFetch() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns -1 when no positive frequency exists. E.g. {1000, 5000} gives 1000; {200, 5000}
     * gives 300 and stops scanning, as nothing can go lower.
     */
    private long computeMinInterval() {
        long minInterval = -1l;
        for(long frequency : monitorFrequencies.values()) {
            if (frequency <= 0l) {
                continue;
            }
            if(minInterval != -1l) {
                minInterval = Math.min(minInterval, frequency);
            } else {
                minInterval = frequency;
            }

            if (minInterval <= 300) {
                // sampling interval is no less than 300ms
                minInterval = 300;
                break;
            }
        }
        return minInterval;
    }

    /**
     * Sources are tried in order and the first applicable one wins, even if it returns empty;
     * later sources are not tried as a fallback.
     */
    public final String fetchTopApp2() {
        String topPackage = "";
        openLoop:
        {
            // FIRST, try achieve top package by accessibility
            if (accessibilityAvailable && !TextUtils.isEmpty(topPkgName)) {
                topPackage = topPkgName;
                new StringBuilder("TopAppManager fetchTopApp() SystemVersion = ").append(android.os.Build.VERSION.SDK_INT).append(" topPkgName from Accessibility is " + topPackage);
                break openLoop;
            }

            // SECOND, use usage stats if permission enable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && usageAccessGranted) {
                topPackage = usageStatsFetcher.fetchTopFromUsageStats();
                new StringBuilder("TopAppManager fetchTopApp() SystemVersion = ").append(android.os.Build.VERSION.SDK_INT).append(" topPkgName from Usage Stats is " + topPackage);
                break openLoop;
            }

            // THIRD, as a backup plan for Lollipop.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                topPackage = usageStatsFetcher.fetchTopFromUsageStats();
                new StringBuilder("TopAppManager fetchTopApp() SystemVersion = ").append(android.os.Build.VERSION.SDK_INT).append(" First, topPkgName from Usage Stats is " + topPackage);
                if (TextUtils.isEmpty(topPackage)) {
                    topPackage = processFetcher.fetchTopFromProcesses();
                    new StringBuilder("TopAppManager fetchTopApp() SystemVersion = ").append(android.os.Build.VERSION.SDK_INT).append(" Second, topPkgName from running App Processes is " + topPackage);
                }
                break openLoop;
            }

            // FOURTH, running tasks before Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topPackage = runningTaskFetcher.getTopPackageFromTasks();
                new StringBuilder("TopAppManager fetchTopApp() SystemVersion = ").append(android.os.Build.VERSION.SDK_INT).append(" topPkgName from Running Task is " + topPackage );
                break openLoop;
            }
        }

        return topPackage;
    }

    private synchronized void notifyTopApp(String topApp) {
        if (receiverRegistered.get()) {
            TopAppProvider.a(topApp);
        }
    }
}
