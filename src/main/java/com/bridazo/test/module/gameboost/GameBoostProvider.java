package com.bridazo.test.module.gameboost;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilin.privacy.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The game boost list: the games, their launch counts and last launch times, kept in the
 * "optimizer_game_boost" preferences. saveGames() stages games that commit() writes.
 */
public final class GameBoostProvider {
    private static final String PREF_FILE = "optimizer_game_boost";
    private static final String PREF_KEY_GAMES = "PREF_KEY_GAMES";
    private static final String PREF_KEY_TOP_GAMES_QUERIED = "PREF_KEY_TOP_GAMES_QUERIED";
    private static final String PREF_KEY_NOTIFICATION_CLICKED = "PREF_KEY_NOTIFICATION_CLICKED_";
    private static final String PREF_KEY_LAUNCH_COUNT = "PREF_KEY_LAUNCH_COUNT_";
    private static final String PREF_KEY_LAST_USED_TIME = "PREF_KEY_LAST_USED_TIME_";
    private static final String PREF_KEY_LAUNCH_END_TIME = "PREF_KEY_LAUNCH_END_TIME_";

    private static final Set<String> pendingGames = new LinkedHashSet<>();

    private GameBoostProvider() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static List<String> getGames() {
        String games = prefs().getString(PREF_KEY_GAMES, "");
        return games.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(games.split(",")));
    }

    private static void putGames(Set<String> games) {
        StringBuilder builder = new StringBuilder();
        for (String game : games) {
            builder.append(builder.length() == 0 ? "" : ",").append(game);
        }
        prefs().edit().putString(PREF_KEY_GAMES, builder.toString()).apply();
    }

    public static int getLaunchCount(String packageName) {
        return prefs().getInt(PREF_KEY_LAUNCH_COUNT + packageName, 0);
    }

    public static long getLastUsedTime(String packageName) {
        return prefs().getLong(PREF_KEY_LAST_USED_TIME + packageName, 0L);
    }

    /** The top games are asked for once, while the list was never filled. */
    public static boolean shouldAutoQuery() {
        return !prefs().getBoolean(PREF_KEY_TOP_GAMES_QUERIED, false);
    }

    /** Records which game boost notification opened the screen. */
    public static void handleNotification(String type) {
        prefs().edit().putBoolean(PREF_KEY_NOTIFICATION_CLICKED + type, true).apply();
    }

    public static synchronized void saveGames(List<String> packageNames) {
        pendingGames.addAll(packageNames);
    }

    /** Adds the staged games to the list, each with its added time as its last use. */
    public static synchronized void commit() {
        Set<String> games = new LinkedHashSet<>(getGames());
        SharedPreferences.Editor editor = prefs().edit();
        for (String game : pendingGames) {
            if (games.add(game)) {
                editor.putLong(PREF_KEY_LAST_USED_TIME + game, System.currentTimeMillis());
            }
        }
        editor.putBoolean(PREF_KEY_TOP_GAMES_QUERIED, true).apply();
        pendingGames.clear();
        putGames(games);
    }

    public static void removeGame(String packageName) {
        removeGames(java.util.Collections.singletonList(packageName));
    }

    public static synchronized void removeGames(List<String> packageNames) {
        Set<String> games = new LinkedHashSet<>(getGames());
        for (String packageName : packageNames) {
            for (String game : new ArrayList<>(games)) {
                if (game.equalsIgnoreCase(packageName)) {
                    games.remove(game);
                }
            }
        }
        putGames(games);
    }

    public static void markLaunchStart(String packageName) {
        prefs().edit().putInt(PREF_KEY_LAUNCH_COUNT + packageName, getLaunchCount(packageName) + 1)
                .putLong(PREF_KEY_LAST_USED_TIME + packageName, System.currentTimeMillis()).apply();
    }

    public static void markLaunchEnd(String packageName) {
        prefs().edit().putLong(PREF_KEY_LAUNCH_END_TIME + packageName, System.currentTimeMillis()).apply();
    }
}
