package com.tormerio.device.monitor.topapp;

/**
 * Stand-in for the maker's statistics of other apps in use: no statistics service is reached;
 * the work process creates it once at start.
 */
public class HSCompetitorStatisticsManager {
    public static class Holder {
        private static final HSCompetitorStatisticsManager INSTANCE = new HSCompetitorStatisticsManager();

        public static HSCompetitorStatisticsManager getInstance() {
            return INSTANCE;
        }
    }
}
