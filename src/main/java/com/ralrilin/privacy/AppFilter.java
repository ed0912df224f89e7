/*
 * Decides for each app usage record whether it passes a fixed chain of package lists, app traits
 * and one feature flag. The checks run in order and the first match decides, so a package in the
 * listed packages passes even if it is also excluded, and an excluded package fails even if a
 * later rule would accept it.
 */
package com.ralrilin.privacy;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public final class AppFilter {
    private List<String> listedPackages;
    private List<String> excludedPackages;
    private List<String> safePackages;
    private boolean musicPlayerAllowed;

    public AppFilter() {
        listedPackages = AlarmStore.getListedPackages();
        excludedPackages = AlarmStore.getExcludedPackages();
        safePackages = AppFilters.getIgnoreList();
        musicPlayerAllowed = FeatureFlags.isEnabled();
    }

    public final boolean isUserApp(HSAppInfo appInfo) {
        if (listedPackages.contains(appInfo.getPackageName())) {
            return true;
        }
        if (excludedPackages.contains(appInfo.getPackageName())) {
            return false;
        }
        if (appInfo.isRecentApp()) {
            return true;
        }
        if (safePackages.contains(appInfo.getPackageName())) {
            return true;
        }
        if (appInfo.isInputApp()) {
            return true;
        }
        if (appInfo.isLauncherApp()) {
            return true;
        }
        if (appInfo.isAlarmApp()) {
            return true;
        }
        if (appInfo.isMusicPlayer() && musicPlayerAllowed) {
            return true;
        }
        // This applies only when no earlier rule matched: a system app passes only if isLaunchable
        // is false, so a launchable system app matching nothing else returns false.
        return appInfo.isSysApp() && !appInfo.isLaunchable();
    }
}
