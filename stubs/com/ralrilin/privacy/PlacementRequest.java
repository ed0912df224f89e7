package com.ralrilin.privacy;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's placement request (the SDK is not served): what a unit asks for.
 */
public final class PlacementRequest {
    public final long placementId;
    public final Map<String, String> extras;
    public final String adType;
    public final String keywords;

    private PlacementRequest(long placementId, Map<String, String> extras, String adType, String keywords) {
        this.placementId = placementId;
        this.extras = extras;
        this.adType = adType;
        this.keywords = keywords;
    }

    public static PlacementRequest create(long placementId, Map<String, String> extras, String adType, String keywords) {
        return new PlacementRequest(placementId, extras, adType, keywords);
    }
}
