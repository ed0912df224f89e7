package com.ralrilin.privacy;

/**
 * Draws an ad's creatives; the implementation is picked by AdRendererFactory.
 */
interface AdRenderer {
    void render();
}
