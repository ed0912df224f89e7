package com.bridazo.test.module.appprotect.applockthemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The lock screen's theme. A theme app (an installed package that opens the app lock with its
 * name) becomes the applied theme once the user has set the secret from it.
 */
public class AppLockThemeManager {
    public static final String THEME_PREFIX = "com.oneapp.max.applock.theme.";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("optimizer_app_lock_theme", Context.MODE_PRIVATE);
    }

    public static boolean isThemeAppPackage(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void onThemeAppUnlocked(String packageName) {
        prefs().edit().putBoolean("unlocked_" + packageName, true).apply();
    }

    public static void applyThemeAppLock(String packageName) {
        applyTheme(packageName);
    }

    /** The lock screen's theme from now on; ThemeUtils.getThemePackageName reads it. */
    public static void applyTheme(String packageName) {
        prefs().edit().putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", packageName).apply();
    }

    public static String getAppliedTheme() {
        return ThemeUtils.getThemePackageName();
    }

    public static boolean isThemeInstalled(String packageName) {
        return ThemeUtils.isThemePackageInstalled(packageName);
    }

    /** The theme's resource file, as ThemeUtils.createThemeResources looks for it. */
    public static String getThemeFileName(String packageName) {
        return packageName.substring(THEME_PREFIX.length()) + ".theme";
    }

    public static String getThemeDisplayName(String packageName) {
        if (!packageName.startsWith(THEME_PREFIX)) {
            return AppContext.getContext().getString(R.string.applock_theme_default);
        }
        String name = packageName.substring(THEME_PREFIX.length());
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static void markDownloaded(String packageName) {
        prefs().edit().putBoolean("downloaded_" + packageName, true).apply();
    }

    public static boolean isDownloaded(String packageName) {
        return prefs().getBoolean("downloaded_" + packageName, false);
    }

    /** The number of themes in the store's list, saved when the list is fetched. */
    public static void saveThemeCount(int count) {
        prefs().edit().putInt("theme_count", count).apply();
    }

    public static int getThemeCount() {
        return prefs().getInt("theme_count", 0);
    }

    /** Copies a theme file that ships in the app's assets (AppLockThemesResource/) to where the lock screen loads it. */
    public static class ThemeCopyTask implements Runnable {
        private final File destFile;
        private final String fileName;

        public ThemeCopyTask(File destFile, String fileName) {
            this.destFile = destFile;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try (InputStream in = AppContext.getContext().getAssets().open("AppLockThemesResource/" + fileName)) {
                destFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(destFile);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
            } catch (IOException e) {
                // The app ships no such theme file.
            }
        }
    }
}
