package com.ralrilin.privacy;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK's interstitial ad unit (the SDK is not served): see AdUnit.
 */
public class InterstitialAdUnit extends AdUnit {
    InterstitialAdUnit(Context context, PlacementRequest request) {
        super(context, request);
    }

    public static final class Factory {
        public static InterstitialAdUnit create(Context context, PlacementRequest request, AdUnit.Listener listener) {
            return new InterstitialAdUnit(context, request);
        }
    }
}
