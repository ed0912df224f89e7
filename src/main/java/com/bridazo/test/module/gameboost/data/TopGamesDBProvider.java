package com.bridazo.test.module.gameboost.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrilin.privacy.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the games among installed packages: those the system files as games.
 */
public final class TopGamesDBProvider {
    private TopGamesDBProvider() {
    }

    public static ArrayList<String> queryTopGames(List<String> packageNames) {
        ArrayList<String> games = new ArrayList<>();
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        for (String packageName : packageNames) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                boolean isGame = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? info.category == ApplicationInfo.CATEGORY_GAME
                        : (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
                if (isGame) {
                    games.add(packageName);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return games;
    }
}
