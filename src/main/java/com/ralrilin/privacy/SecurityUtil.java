/*
 * Static helpers for the security feature. They turn the scan state stored by ScanUtils into a
 * level, a color and elapsed-time text, and they open the result, done-page and issue-list
 * screens. They keep per-entrance never-show flags in the optimizer_security_util preference file
 * and read or clear the browser history that the browsing history card shows. Most methods take
 * the application context from AppContext rather than from a parameter.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

public final class SecurityUtil {

    /**
     * All flags in this class share this one preference file, so PREF_KEY_HAS_SECURITY_TO_DONE and
     * the _NEVER_SHOW keys must stay distinct.
     */
    public static PreferenceStore getSecurityPrefs() {
        return PreferenceStore.get(AppContext.getContext(), "optimizer_security_util");
    }

    /**
     * Checks run in priority order: no completed scan gives 100, any virus or adware gives 20, a
     * stale scan gives 10, and otherwise 0. getLevelColor maps these same values.
     */
    public static int getSecurityLevel() {
        if (!ScanUtils.hasCompletedScan(AppContext.getContext())) { // No scan yet
            return 100;
        }
        if (ScanUtils.getVirusCount(AppContext.getContext()) + ScanUtils.getAdwareCount(AppContext.getContext()) > 0) { // With virus
            return 20;
        }
        // A scan is stale when it is over 72 hours old, or when it is from an earlier day and over
        // 24 hours old; a scan at 23:00 checked at 08:00 the next day is only 9 hours old, so it
        // still counts as fresh.
        if (System.currentTimeMillis() - ScanUtils.getLastScanTime(AppContext.getContext()) > 72 * 60 * 60 * 1000 ||
                (DayHelper.getCurrentDay() != ScanUtils.getLastScanDay(AppContext.getContext()) &&
                System.currentTimeMillis() - ScanUtils.getLastScanTime(AppContext.getContext()) > 24 * 60 * 60 * 1000)) { // Too long since last scan
            return 10;
        }
        return 0;
    }

    /**
     * 10 and the 20/100 pair get fixed colors; 0 and any other value use the theme color.
     */
    public static int getLevelColor(int level, Context context) {
        switch (level) {
            case 10:
                return context.getResources().getColor(R.color.hd);
            case 20:
            case 100:
                return context.getResources().getColor(R.color.hc);
            default:
                return ColorResolver.getThemeColor();
        }
    }

    public static String getTimeSinceLastScan(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.a9t));
        // A non-positive difference, as after the clock is moved back, is clamped to 1 ms so the
        // first branch handles it.
        long elapsedMillis = System.currentTimeMillis() - ScanUtils.getLastScanTime(AppContext.getContext());
        elapsedMillis = elapsedMillis > 0 ? elapsedMillis : 1;
        String elapsedText;
        // Each band passes its whole count in the matching unit; 90,000 ms falls under 2 minutes
        // and passes 1, while 5 hours passes 5 to the hour string.
        if (elapsedMillis <= 1000) {
            elapsedText = context.getString(R.string.a9k, elapsedMillis / 1000);
        } else if (elapsedMillis < 60 * 1000) {
            elapsedText = context.getString(R.string.a9l, elapsedMillis / 1000);
        } else if (elapsedMillis < 2 * 60 * 1000) {
            elapsedText = context.getString(R.string.a9i, elapsedMillis / 1000 / 60);
        } else if (elapsedMillis < 60 * 60 * 1000) {
            elapsedText = context.getString(R.string.a9j, elapsedMillis / 1000 / 60);
        } else if (elapsedMillis < 2 * 60 * 60 * 1000) {
            elapsedText = context.getString(R.string.a9g, elapsedMillis / 1000 / 60 / 60);
        } else if (elapsedMillis < 24 * 60 * 60 * 1000) {
            elapsedText = context.getString(R.string.a9h, elapsedMillis / 1000 / 60 / 60);
        } else if (elapsedMillis < 2 * 24 * 60 * 60 * 1000) {
            elapsedText = context.getString(R.string.a9e, elapsedMillis / 1000 / 60 / 60 / 24);
        } else {
            elapsedText = context.getString(R.string.a9f, elapsedMillis / 1000 / 60 / 60 / 24);
        }
        sb.append(elapsedText);
        return sb.toString();
    }

    /**
     * Type 1 maps to the ScanFile module and any other value to Security; only the Security path
     * sets PREF_KEY_HAS_SECURITY_TO_DONE, writing it only while it is still false.
     */
    public static void openResultPage(int scanResultType, Activity activity) {
        String moduleName;
        switch (scanResultType) {
            case 1:
                moduleName = "ScanFile";
                break;
            default:
                moduleName = "Security";
                if (!SecurityUtil.getSecurityPrefs().getBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", false)) {
                    SecurityUtil.getSecurityPrefs().putBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", true);
                }
                break;
        }

        // When the caller came from the done-page list, this opens the done-page list directly with
        // no interstitial ad; otherwise DonePageLauncher opens the page.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("EXTRA_TO_DONE_PAGE_LIST_ACTIVITY", false)) {
            Intent doneIntent = new Intent(activity, DonePageListActivity.class);
            doneIntent.putExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", false);
            doneIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.a4n));
            doneIntent.putExtra("EXTRA_KEY_LABEL_TITLE", activity.getString(R.string.a3f));
            doneIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", activity.getString(R.string.a3c));
            doneIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
            activity.startActivity(doneIntent);
        } else {
            DonePageLauncher.launch(activity, moduleName, activity.getString(R.string.a4n), activity.getString(R.string.a3f), activity.getString(R.string.a3c));
        }
    }

    /**
     * Saving both the timestamp and the day lets getSecurityLevel apply its day-based staleness
     * rule.
     */
    public static void recordScanTime(long time) {
        ScanUtils.setLastScanTime(AppContext.getContext(), time);
        ScanUtils.resetScanState(AppContext.getContext());
        ScanUtils.setScanDay(AppContext.getContext(), DayHelper.getCurrentDay());
    }

    /**
     * Sends the user to the usage access settings and right after shows a floating message built
     * from two string resources.
     */
    public static void showNotification(DialogActivity activity) {
        PermissionUtils.openUsageAccessSettings(activity);

        FloatingMessage.getInstance().show(AppContext.getContext(), AppContext.getContext().getString(R.string.wm, AppContext.getContext().getString(R.string.c4)), 1001);
    }

    /**
     * An entrance stays shown until markNeverShow writes its entrance + "_NEVER_SHOW" flag;
     * entrances never marked default to shown.
     */
    public static boolean shouldShow(String entrance) {
        return !getSecurityPrefs().getBoolean(entrance + "_NEVER_SHOW", false);
    }

    public static void openIssueList(Context context) {
        // Only an Activity context starts the issue list; with any other context, such as the
        // application context, the call does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, SecurityIssueListActivity.class).putExtra("INTENT_EXTRA_ENTRANCE",
                    "ENTRANCE_VALUE_SECURITY_ISSUE_LIST");
            context.startActivity(intent);
        }
    }

    public static void markNeverShow(String entrance) {
        getSecurityPrefs().putBoolean(entrance + "_NEVER_SHOW", true);
    }

    /**
     * The total adds privacy, virus and adware counts, whereas getSecurityLevel looks only at
     * virus and adware.
     */
    public static int getIssueCount() {
        return ScanUtils.getPrivacyCount(AppContext.getContext()) + ScanUtils.getVirusCount(AppContext.getContext()) + ScanUtils.getAdwareCount(AppContext.getContext());
    }

    /**
     * A package the package manager cannot resolve throws NameNotFoundException, which is treated
     * as not installed.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean isExist = false;
        try {
            final ApplicationInfo packageInfo = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            if (packageInfo != null) {
                isExist = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isExist = false;
        }
        new StringBuilder("isAppExist(), packageName = ").append(packageName).append(", isExist = ").append(isExist);
        return isExist;
    }

    public static boolean needsCheck() {
        return !AppLockManager.isLockEnabled() && !ScanUtils.isAlertSuppressed(AppContext.getContext());
    }

    public static boolean hasUnsafeItems() {
        return (AppLockManager.getLockCount() > 0 && PermissionUtils.isUsageAccessDenied());
    }

    /**
     * A missing clipboard service, no primary clip, zero items, or empty text in the first item
     * all count as empty; an exception while reading also falls through to true.
     */
    public static boolean isClipboardEmpty() {
        ClipboardManager clip = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) {
            return true;
        }
        try {
            if (!clip.hasPrimaryClip()) {
                return true;
            }

            ClipData cd = clip.getPrimaryClip();
            return cd == null || cd.getItemCount() <= 0 || TextUtils.isEmpty(cd.getItemAt(0).getText());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns -1 on Android M and later, when the browser package is not installed, when the query
     * throws or when it returns a null cursor. Otherwise it counts the rows in the browser's
     * bookmarks provider whose bookmark column is 0.
     */
    public static int getChromeHistoryCount() {
        int chromeHistoryPagesCount = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return chromeHistoryPagesCount;
        }

        if (!isAppInstalled("com.android.chrome")) {
            return chromeHistoryPagesCount;
        }

        Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(bookmarksUri, null, "bookmark=0", null, null);
            if (cursor != null) {
                chromeHistoryPagesCount = cursor.getCount();
            }
        } catch (Exception e) {
            new StringBuilder("checkToGetChromeBrowserHistoryCount(), exception ").append(e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released even when the query or getCount
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return chromeHistoryPagesCount;
    }

    /**
     * Uses the same version and install guards and the same bookmark=0 selection as
     * getChromeHistoryCount; it returns the number of deleted rows, or -1 when it was skipped or
     * the delete threw.
     */
    public static int clearChromeHistory() {
        int deletedCount = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return deletedCount;
        }

        if (!isAppInstalled("com.android.chrome")) {
            return deletedCount;
        }

        Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");

        try {
            deletedCount = AppContext.getContext().getContentResolver().delete(bookmarksUri, "bookmark=0", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deletedCount;
    }

}
