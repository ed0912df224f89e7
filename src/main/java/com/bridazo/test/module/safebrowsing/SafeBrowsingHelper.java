package com.bridazo.test.module.safebrowsing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

/**
 * Safe browsing's settings in the "optimizer_safe_browsing" preferences: the bookmark password and
 * its type (101 pattern, 102 PIN), the search engine (1 Google, 2 Bing, 3 Yahoo), the erase time,
 * the start page and the intro and protect-page flags.
 */
public final class SafeBrowsingHelper {
    static final String PREF_FILE = "optimizer_safe_browsing";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(AppContextHolder.getContext(), PREF_FILE);
    }

    public static int getPasswordType() {
        return prefs().getInt("PREF_KEY_PASSWORD_TYPE", 101);
    }

    public static void setPasswordType(int type) {
        prefs().putInt("PREF_KEY_PASSWORD_TYPE", type);
    }

    /** The password is set: bookmarks open behind the protect page from now on. */
    public static void markPasswordSet() {
        prefs().putBoolean("PREF_KEY_PASSWORD_SET", true);
        prefs().putBoolean("PREF_KEY_SHOW_PROTECT_PAGE", true);
    }

    public static void setPasswordVerified(boolean verified) {
        prefs().putBoolean("PREF_KEY_PASSWORD_VERIFIED", verified);
    }

    public static boolean isLockEnabled() {
        return prefs().getBoolean("PREF_KEY_LOCK_ENABLED", false);
    }

    public static int getEngineType() {
        return prefs().getInt("PREF_KEY_ENGINE_TYPE", 1);
    }

    public static int getEraseTimeType() {
        return prefs().getInt("PREF_KEY_ERASE_TIME_TYPE", 1);
    }

    /** Before the first browsing: bookmarks are to be protected, with no password set yet. */
    public static void prepareBrowsing() {
        prefs().putBoolean("PREF_KEY_LOCK_ENABLED", true);
    }

    public static void setStartPageEnabled(Context context, boolean enabled) {
        PreferenceStore.getInstance(context, PREF_FILE).putBoolean("PREF_KEY_START_PAGE_ENABLED", enabled);
    }

    public static boolean isStartPageEnabled() {
        return prefs().getBoolean("PREF_KEY_START_PAGE_ENABLED", true);
    }

    public static boolean isIntroShown() {
        return prefs().getBoolean("PREF_KEY_INTRO_SHOWN", false);
    }

    public static void setIntroShown(boolean shown) {
        prefs().putBoolean("PREF_KEY_INTRO_SHOWN", shown);
    }

    public static void markIntroShown() {
        setIntroShown(true);
    }

    public static void setProtectPageShown(boolean shown) {
        prefs().putBoolean("PREF_KEY_PROTECT_PAGE_SHOWN", shown);
    }

    /** Pins a home-screen shortcut that opens the main page (Android 8 and later). */
    public static void createShortcut(Context context, boolean fromMenu) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(context, SafeBrowsingMainPageActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("EXTRA_FROM_SHORTCUT", fromMenu);
        manager.requestPinShortcut(new ShortcutInfo.Builder(context, "safe_browsing")
                .setShortLabel(context.getString(R.string.a5_))
                .setIcon(Icon.createWithResource(context, R.drawable.a3u))
                .setIntent(intent).build(), null);
    }
}
