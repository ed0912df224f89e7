package com.bridazo.test.module.gameboost;

/**
 * Game boost manager of the work process; the application creates it once at start.
 */
public class GameBoostManager {
    private GameBoostManager() {
    }

    public static class Holder {
        private static final GameBoostManager INSTANCE = new GameBoostManager();

        public static GameBoostManager getInstance() {
            return INSTANCE;
        }
    }
}
