package com.bridazo.test.module.gameboost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.bridazo.test.appinfo.AppInfoCatalog;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppFilters;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.RemoteConfig;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Game boost actions: the boost itself (stops the background apps), its lock time, the game list
 * and the game folder shortcut on the launcher.
 */
public final class GameBoostUtils {
    private static final String PREF_FILE = "optimizer_game_boost";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String SHORTCUT_ID = "game_boost_shortcut";

    private GameBoostUtils() {
    }

    /** A boost is locked while the last one is more recent than the clean expire time (120 s by default). */
    public static boolean isBoostLocked() {
        long lastBoostTime = AppContext.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getLong(PREF_KEY_LAST_BOOST_TIME, 0L);
        return System.currentTimeMillis() - lastBoostTime < RemoteConfig.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000L;
    }

    /** Records the boost and stops the running background apps that the filter allows. */
    public static void runBoost() {
        AppContext.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putLong(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis()).apply();
        final MemoryCleaner cleaner = MemoryCleaner.getInstance();
        cleaner.setFilter(AppFilters.createFilter(false));
        cleaner.startScan(new MemoryCleaner.CleanListener() {
            private boolean scanned;

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int done, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> appMemories, long totalSize) {
                // The same listener hears the clean, which ends the boost.
                if (!scanned) {
                    scanned = true;
                    cleaner.startClean(appMemories, this);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
    }

    /** The listed games that are still installed, with their names and launch records. */
    public static List<GameItem> getRecentGames() {
        List<GameItem> items = new ArrayList<>();
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        for (String packageName : GameBoostProvider.getGames()) {
            if (packageManager.getLaunchIntentForPackage(packageName) == null) {
                continue;
            }
            String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppName(packageName);
            items.add(new GameItem(packageName, GameBoostProvider.getLaunchCount(packageName),
                    GameBoostProvider.getLastUsedTime(packageName), appName));
        }
        return items;
    }

    /** Pins the game folder shortcut; one already pinned (and maybe disabled by removeShortcut) is re-enabled and updated instead. */
    public static void addShortcut(Context context, Intent intent, Bitmap icon, String name) {
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setIcon(IconCompat.createWithBitmap(icon)).setShortLabel(name).setIntent(intent).build();
        if (isShortcutExists(context, name, intent)) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            manager.enableShortcuts(Collections.singletonList(SHORTCUT_ID));
            manager.updateShortcuts(Collections.singletonList(shortcut.toShortcutInfo()));
            return;
        }
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    public static boolean isShortcutExists(Context context, String name, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (SHORTCUT_ID.equals(shortcut.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void removeShortcut(Intent intent, String name) {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<String> ids = new ArrayList<>();
            ids.add(SHORTCUT_ID);
            context.getSystemService(ShortcutManager.class).disableShortcuts(ids);
        } else {
            context.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent).putExtra(Intent.EXTRA_SHORTCUT_NAME, name));
        }
    }
}
