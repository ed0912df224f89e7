package com.ralrilin.privacy;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the list of recently used packages, from usage events when access is granted and
 * otherwise from foreground changes it records itself.
 */
public final class RecentAppManager {

    // usage access listener
    public UsageAccessMonitor.UsageAccessListener usageAccessListener = new UsageAccessMonitor.UsageAccessListener() {
        @Override
        public void onUsageAccessChanged(boolean isUsageAccessGranted) {
            refreshListeners();
        }
    };
    // top app listener
    public ForegroundAppDetector.ForegroundListener topAppListener = new ForegroundAppDetector.ForegroundListener() {
        @Override
        public void onForegroundChanged(String newForegroundAppPkgName) {
            // Empty names are ignored so an unknown foreground never replaces the last real one.
            if (!TextUtils.isEmpty(newForegroundAppPkgName)) {
                if (!TextUtils.isEmpty(currentPkgName)) {
                    new StringBuilder("onChanged() currentAppPkgName = ").append(currentPkgName);
                    // The app being left is stamped with the time it stopped being foreground,
                    // which is what the expiry window is measured from.
                    manualRecentApps.put(currentPkgName, System.currentTimeMillis());
                    removeExpiredEntries();
                }
                currentPkgName = newForegroundAppPkgName;
            }
        }
    };
    // accessibility listener
    public AccessibilityMonitor.AccessibilityListener accessibilityListener = new AccessibilityMonitor.AccessibilityListener() {
        @Override
        public void onEvent(AccessibilityEvent event) {

        }

        @Override
        public void onAvailable() {
            refreshListeners();
        }

        @Override
        public void onUnavailable(int reason, String desc) {
            refreshListeners();
        }
    };
    // recent window period
    public int recentWindowMinutes;
    // current app package name
    String currentPkgName;
    // manual watching data
    public Map<String, Long> manualRecentApps = new ConcurrentHashMap<String, Long>();


    /**
     * Collected first and removed in a second pass so the map is not modified by this loop while
     * it walks the keys.
     */
    private void removeExpiredEntries() {
        // collect expired entries
        Set<String> expiredSet = new HashSet<String>();
        for (String packageName : manualRecentApps.keySet()) {
            // Window is minutes to milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 = 1,800,000
            // ms; the long literals keep the product from overflowing int.
            if (System.currentTimeMillis() - manualRecentApps.get(packageName) > recentWindowMinutes * 60l * 1000l) {
                expiredSet.add(packageName);
            }
        }
        for (String expiredPackageName : expiredSet) {
            manualRecentApps.remove(expiredPackageName);
        }
    }

    /**
     * The result can hold duplicates: one entry per usage event plus the manually tracked
     * packages; only the current package is checked before adding.
     */
    public final ArrayList<String> getRecentApps() {
        ArrayList<String> recentAppList = new ArrayList();

        if (UsageAccessMonitor.SingletonHolder.getInstance().isUsageAccessGranted()) {
            UsageStatsManager usm = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Every event in the window is added regardless of type, so one package can appear
            // many times.
            UsageEvents usageEvents = usm.queryEvents(System.currentTimeMillis() - recentWindowMinutes * 60l * 1000l, System.currentTimeMillis());
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                recentAppList.add(event.getPackageName());
                new StringBuilder("RecentAppManager.getRecentApp() event.getPackageName() = ").append(event.getPackageName());
            }
        }

        // remove expired entries first
        removeExpiredEntries();

        new StringBuilder("RecentAppManager.getRecentApp() manualRecentAppMap.size()").append(manualRecentApps.size());
        recentAppList.addAll(manualRecentApps.keySet());

        // add current app in case
        if (!TextUtils.isEmpty(currentPkgName)) {
            if (!recentAppList.contains(currentPkgName)) {
                recentAppList.add(currentPkgName);
            }
        }

        new StringBuilder("RecentAppManager.getRecentApp() recentAppList.size() = ").append(recentAppList.size());
        return recentAppList;
    }

    /**
     * Manual tracking is needed only while usage access is missing; the watcher channel is kept
     * only while accessibility is also enabled.
     */
    public final void refreshListeners() {
        // usage access first
        if (UsageAccessMonitor.SingletonHolder.getInstance().isUsageAccessGranted()) {
            // remove listener
            ForegroundAppDetector.ChannelConfigHolder.getInstance().removeListener(topAppListener);
            ForegroundAppDetector.ChannelConfigHolder.getInstance().removeWatcher("RecentAppManager");
        } else {
            // add listener
            ForegroundAppDetector.ChannelConfigHolder.getInstance().addListener(topAppListener);
            // accessibility
            if (AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().isEnabled()) {
                // add channel
                ForegroundAppDetector.ChannelConfigHolder.getInstance().addWatcher("RecentAppManager");
            } else {
                // remove channel
                ForegroundAppDetector.ChannelConfigHolder.getInstance().removeWatcher("RecentAppManager");
            }

        }

    }
}
