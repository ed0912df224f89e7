package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.security.SecurityProvider;

import java.util.List;

/**
 * Security scan state as the security helpers and alerts read it: found viruses and risks, scan
 * times, the ignore list and the protection switch, all kept by {@link SecurityProvider}.
 */
public final class ScanUtils {

    public static boolean hasCompletedScan(Context context) {
        return SecurityProvider.hasEverScanned(context);
    }

    public static int getVirusCount(Context context) {
        return SecurityProvider.getVirusAppPackageCount(context);
    }

    public static int getAdwareCount(Context context) {
        return SecurityProvider.getRiskIssuesCount(context);
    }

    public static int getPrivacyCount(Context context) {
        return SecurityProvider.getSuggestionIssuesCount(context);
    }

    public static long getLastScanTime(Context context) {
        return SecurityProvider.getLastScanTime(context);
    }

    public static void setLastScanTime(Context context, long time) {
        SecurityProvider.setLastScanTime(context, time);
    }

    /** A recorded scan leaves the never-scanned state for good. */
    public static void resetScanState(Context context) {
        SecurityProvider.setHasEverScanned(context);
    }

    public static int getLastScanDay(Context context) {
        return PreferenceStore.get(context, "optimizer_security_util").getInt("PREF_KEY_LAST_SCAN_DAY", -1);
    }

    public static void setScanDay(Context context, int day) {
        PreferenceStore.get(context, "optimizer_security_util").putInt("PREF_KEY_LAST_SCAN_DAY", day);
    }

    /** The app lock offer stops once it has been shown. */
    public static boolean isAlertSuppressed(Context context) {
        return SecurityProvider.isAppLockAlreadyRecommended(context);
    }

    public static boolean isProtectionEnabled(Context context) {
        return SecurityProvider.isRealTimeProtectionOn(context);
    }

    public static List<String> getIgnoredPackages(Context context) {
        return SecurityProvider.getIgnoreList(context);
    }

    public static void addIgnoredApp(Context context, String packageName) {
        SecurityProvider.addAppToIgnoreList(context, packageName);
    }

    public static void removeIgnoredPackage(Context context, String packageName) {
        SecurityProvider.removeAppFromIgnoreList(context, packageName);
    }

    /** An alerted app counts as a found virus until it is ignored or removed. */
    public static void onVirusAlertShown(Context context, String packageName) {
        SecurityProvider.addVirusAppPackageName(context, packageName);
    }

    public static void onAppIgnored(Context context, String packageName) {
        SecurityProvider.removeVirusAppPackageName(context, packageName);
    }

    /** With the huge virus engine on, every detection counts, whatever its type. */
    public static boolean isIgnoreAllEnabled(Context context) {
        return SecurityProvider.isHugeVirusEngineOn(context);
    }

    public static boolean shouldCountAllRisks(Context context) {
        return SecurityProvider.isHugeVirusEngineOn(context);
    }

    /** Risks found besides virus apps, such as an exposed clipboard or browsing history. */
    public static int getExtraThreatCount(Context context) {
        return SecurityProvider.getRiskIssuesCount(context);
    }

    /** The apps were scanned in this session; the next tap shows the result instead. */
    public static boolean hasDoneScan(Context context) {
        return SecurityProvider.hasScannedAppInSession(context);
    }

    public static boolean isFirstScan(Context context) {
        return SecurityProvider.getFirstScanResult(context);
    }

    public static android.net.Uri getUri(Context context, String path) {
        return SecurityProvider.getPathUri(context, path);
    }

    public static boolean isEnabled(Context context) {
        return SecurityProvider.isRealTimeProtectionOn(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        SecurityProvider.setRealTimeProtectionSwitch(context, enabled);
    }

    public static boolean isAutoScan(Context context) {
        return SecurityProvider.isAutoUpdateVirusDatabase(context);
    }

    public static void setAutoScan(boolean enabled) {
        SecurityProvider.setAutoUpdateVirusDatabase(enabled);
    }

    public static int getScanCount() {
        return SecurityProvider.getCleanCount();
    }

    public static int getPrimaryIssueCount(Context context) {
        return SecurityProvider.getVirusAppPackageCount(context);
    }

    public static int getSecondaryIssueCount(Context context) {
        return SecurityProvider.getRiskIssuesCount(context);
    }

    public static int getTertiaryIssueCount(Context context) {
        return SecurityProvider.getSuggestionIssuesCount(context);
    }

    public static int getScanResultCount(Context context) {
        return SecurityProvider.getLastScannedAppCount(context);
    }

    public static int getBrowsingHistoryCount(Context context) {
        return SecurityProvider.getBrowserHistoryCount(context);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        SecurityProvider.setBrowserHistoryCount(context, count);
    }

    public static void onRecommendHandled(Context context) {
        SecurityProvider.setAppLockAlreadyRecommended(context);
    }

    public static void onGiveUpClicked(Context context) {
        SecurityProvider.setAppLockAuthorityAlreadyIgnored(context);
    }
}
