package com.ralrilin.privacy;

/**
 * Stand-in for the InMobi SDK's cache of fetched ad units (the SDK is not served): no unit is ever
 * fetched, so it holds none.
 */
public final class AdUnitCache {
    private static final AdUnitCache INSTANCE = new AdUnitCache();

    public static AdUnitCache getInstance() {
        return INSTANCE;
    }

    public AdUnit findAdUnit(PlacementRequest request) {
        return null;
    }
}
