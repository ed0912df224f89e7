package com.ralrilin.privacy;

/**
 * Draws an ad's creatives; the implementation is picked by AdRendererFactory.
 */
interface AdRenderer {
    void render();

    /** Starts preparing the ad's creative before it is shown. */
    void preload();
}
