package com.ralrilin.privacy;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One play of an H5 game as GameActivity.start2 hands it over: the game, its icon, whether the
 * downloaded copy may be played, and the game's ads (ids by type, the places "enter" and
 * "exit" where an interstitial may show). The game's events go to the log: analytics services
 * are not rebuilt.
 */
public class GameConfig extends GameSession {

    public enum AdType { INTERSTITIAL }

    private final GameInfo gameInfo;
    public final String sessionId = UUID.randomUUID().toString();
    public final long startTime = System.currentTimeMillis();
    public Bitmap iconBitmap;
    public String iconFilePath;
    public boolean preloadAd;
    public boolean offlineEnabled;
    public final Map<AdType, String> adIds = new HashMap<>();
    public final Set<String> adPlaces = new HashSet<>();

    public GameConfig(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public String getAdId(AdType type) {
        return adIds.get(type);
    }

    public boolean isAdEnabled(String place) {
        return adPlaces.contains(place);
    }

    /** Counts a chance to show an ad of the type, and whether one was there to show. */
    public void recordShown(boolean shown, AdType type) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", type.name());
        sendEvent(EventFactory.getInstance().build(gameInfo.getId(), sessionId, "h5_game_ad_chance", shown ? 1 : 0, values));
    }

    public void sendEvent(Map<String, Object> event) {
        Logger.debug("H5Game", String.valueOf(event));
    }
}
