package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The security scan's stored state (ignore list, issue counts, scan flags), kept by
 * {@link SecurityProvider} so that every process sees the same values.
 */
public final class IgnoreListStore {

    public static ArrayList<String> getIgnoreAppList(Context context) {
        return SecurityProvider.getIgnoreList(context);
    }

    public static void addIgnoreApp(Context context, String packageName) {
        SecurityProvider.addAppToIgnoreList(context, packageName);
    }

    public static void removeIgnoreApp(Context context, String packageName) {
        SecurityProvider.removeAppFromIgnoreList(context, packageName);
    }

    /** The real-time protection issue is handled once protection is on. */
    public static boolean hasRealTimeIssueHandled(Context context) {
        return SecurityProvider.isRealTimeProtectionOn(context);
    }

    public static boolean isRealTimeEnabled(Context context) {
        return SecurityProvider.isRealTimeProtectionOn(context);
    }

    public static void setRealTimeEnabled(Context context, boolean enabled) {
        SecurityProvider.setRealTimeProtectionSwitch(context, enabled);
    }

    public static boolean isAppLockDismissed(Context context) {
        return SecurityProvider.isAppLockAlreadyRecommended(context);
    }

    public static void saveIssueCount(Context context, int count) {
        SecurityProvider.setRiskIssuesCount(context, count);
    }

    public static void saveRiskCount(Context context, int count) {
        SecurityProvider.setRiskIssuesCount(context, count);
    }

    public static void saveOtherIssueCount(Context context, int count) {
        SecurityProvider.setSuggestionIssuesCount(context, count);
    }

    public static void saveSuggestionCount(Context context, int count) {
        SecurityProvider.setSuggestionIssuesCount(context, count);
    }

    public static void saveScannedVirusCount(Context context, int count) {
        SecurityProvider.setVirusBeScannedCount(context, count);
    }

    public static void saveScannedRiskCount(Context context, int count) {
        SecurityProvider.setRiskIssuesBeScannedCount(context, count);
    }

    public static void saveScannedSuggestionCount(Context context, int count) {
        SecurityProvider.setSuggestionIssuesBeScannedCount(context, count);
    }

    public static void saveBrowsingHistoryCount(Context context, int count) {
        SecurityProvider.setBrowserHistoryCount(context, count);
    }

    /** The issues found by the last scan, as saveIssueCount stores them. */
    public static int getTrackingCount(Context context) {
        return SecurityProvider.getRiskIssuesCount(context);
    }

    public static int getIgnoredCount(Context context) {
        return SecurityProvider.getBrowserHistoryCount(context);
    }

    public static void setIgnoreCount(Context context, int count) {
        SecurityProvider.setBrowserHistoryCount(context, count);
    }

    public static int getAppLockCount(Context context) {
        return SecurityProvider.getSuggestionIssuesCount(context);
    }

    /** Forgets the viruses of the previous scan. */
    public static void resetScanState(Context context) {
        SecurityProvider.clearVirusAppPackageNames(context);
    }

    public static void addVirusPackage(Context context, String packageName) {
        SecurityProvider.addVirusAppPackageName(context, packageName);
    }

    public static void setScanCompleted(Context context, boolean completed) {
        SecurityProvider.setHasScannedAppInSession(context, completed);
    }

    public static void saveScanTotal(Context context, int total) {
        SecurityProvider.setLastScannedAppCount(context, total);
    }

    public static boolean hasScannedBefore(Context context) {
        return SecurityProvider.hasEverScanned(context);
    }

    public static int getAllResolvedCount() {
        return SecurityProvider.getCleanCount();
    }

    public static void setAllResolvedCount(int count) {
        SecurityProvider.setCleanCount(count);
    }

    public static void recordResolveAllClicked(Context context) {
        SecurityProvider.setHasEverResolvedAll(context);
    }

    public static boolean isResolveButtonFlashShown(Context context) {
        return PreferenceStore.getInstance(context, "optimizer_security").getBoolean("PREF_KEY_RESOLVE_BUTTON_FLASH_SHOWN", false);
    }

    public static void setResolveButtonFlashShown(Context context) {
        PreferenceStore.getInstance(context, "optimizer_security").putBoolean("PREF_KEY_RESOLVE_BUTTON_FLASH_SHOWN", true);
    }

    public static long getLastScanTime(Context context) {
        return SecurityProvider.getLastScanTime(context);
    }

    public static int getThreatCount(Context context) {
        return SecurityProvider.getVirusAppPackageCount(context);
    }

    public static int getVulnerabilityCount(Context context) {
        return SecurityProvider.getRiskIssuesCount(context);
    }

    /** Secure once scanned with no virus or risk left. */
    public static boolean isSecure(Context context) {
        return SecurityProvider.hasEverScanned(context) && getThreatCount(context) <= 0 && getVulnerabilityCount(context) <= 0;
    }

    /** The user turned the security notifications off in settings. */
    public static boolean isIgnored(Context context) {
        return !SettingProvider.isNotificationSecurityOn(context);
    }
}
