package com.bridazo.test.module.gameboost;

/**
 * A game in the game boost list: how often and when it was last launched from the list.
 */
public class GameItem {
    public final String packageName;
    public final int launchCount;
    public final long lastUsedTime;
    public final String appName;

    public GameItem(String packageName, int launchCount, long lastUsedTime, String appName) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.lastUsedTime = lastUsedTime;
        this.appName = appName;
    }
}
