package com.bridazo.test.module.gameboost.data;

/**
 * Game data of the work process; the application creates it once at start.
 */
public class GameDataManager {
    private static final GameDataManager INSTANCE = new GameDataManager();

    private GameDataManager() {
    }

    public static GameDataManager getInstance() {
        return INSTANCE;
    }
}
