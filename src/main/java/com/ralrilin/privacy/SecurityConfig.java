package com.ralrilin.privacy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * Security scan settings and the rules the scan screens share: which issue types are shown, the
 * device's security level and its colour, the browsing history and clipboard checks.
 */
public final class SecurityConfig {
    public static final int LEVEL_SAFE = 0;
    public static final int LEVEL_WARNING = 10;
    public static final int LEVEL_DANGER = 20;
    /** A device not scanned for this long is no longer counted as safe. */
    static final long SCAN_EXPIRY_MS = 3L * 24 * 60 * 60 * 1000;
    static final Uri BROWSER_HISTORY_URI = Uri.parse("content://com.android.chrome.browser/history");

    public static PreferenceStore getSecurityPrefs() {
        return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_security");
    }

    public static boolean shouldShow(String issueType) {
        return !getSecurityPrefs().getBoolean("PREF_KEY_NEVER_SHOW_" + issueType, false);
    }

    public static void markNeverShow(String issueType) {
        getSecurityPrefs().putBoolean("PREF_KEY_NEVER_SHOW_" + issueType, true);
    }

    public static void recordScanTime(long time) {
        SecurityProvider.setLastScanTime(AppContext.getContext(), time);
    }

    /** Danger while a found virus or risk is unresolved, warning when no recent scan, else safe. */
    public static int getSecurityLevel() {
        Context context = AppContext.getContext();
        if (SecurityProvider.getVirusAppPackageCount(context) > 0 || SecurityProvider.getRiskIssuesCount(context) > 0) {
            return LEVEL_DANGER;
        }
        long last = SecurityProvider.getLastScanTime(context);
        if (last <= 0 || System.currentTimeMillis() - last > SCAN_EXPIRY_MS) {
            return LEVEL_WARNING;
        }
        return LEVEL_SAFE;
    }

    public static int getLevelColor(int level, Context context) {
        if (level >= LEVEL_DANGER) {
            return context.getResources().getColor(R.color.security_danger);
        } else if (level >= LEVEL_WARNING) {
            return context.getResources().getColor(R.color.security_warning);
        }
        return context.getResources().getColor(R.color.security_safe);
    }

    /** In strict mode every detection counts as a threat, whatever its type or the white list. */
    public static boolean isStrictMode() {
        return getSecurityPrefs().getBoolean("PREF_KEY_STRICT_MODE", false);
    }

    /** Browsing history entries that the browser keeps; 0 when the history can't be read. */
    public static int getChromeHistoryCount() {
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(BROWSER_HISTORY_URI, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void clearChromeHistory() {
        try {
            AppContext.getContext().getContentResolver().delete(BROWSER_HISTORY_URI, null, null);
        } catch (RuntimeException e) {
            // the browser doesn't share its history
        }
        SecurityProvider.setBrowserHistoryCount(AppContext.getContext(), 0);
    }

    /** The clipboard is safe when it holds nothing another app could read. */
    public static boolean isClipboardSafe() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard == null || !clipboard.hasPrimaryClip();
    }

    /** Shows the security done page in place of the result screen. */
    public static void openResultPage(int virusType, Activity activity) {
        DonePageLauncher.launch(activity, "Security", activity.getString(R.string.a8l),
                activity.getString(R.string.a7e), activity.getString(R.string.a7b));
        activity.finish();
    }
}
