// Stand-in for the ad SDK's network initializer (ad services are not rebuilt): it switches
// placements on and off in the AdLoaderFactory stand-in, whose loaders never fill.
package com.ralrilin.privacy;

import android.content.Context;

public final class AdsNetworkInitializer {
    private static final AdsNetworkInitializer INSTANCE = new AdsNetworkInitializer();

    public final PlacementSwitch placementSwitch = new PlacementSwitch();

    public static AdsNetworkInitializer getInstance() {
        return INSTANCE;
    }

    /** No ad network runs here, so there is nothing to start. */
    public void initialize(Context context) {
    }

    public static final class PlacementSwitch {
        public void activate(String[] placements) {
            for (String placement : placements) {
                AdLoaderFactory.activate(placement);
            }
        }

        /** The registry keeps no ads, so a placement switched off has nothing to drop. */
        public void deactivate(String[] placements) {
        }
    }
}
