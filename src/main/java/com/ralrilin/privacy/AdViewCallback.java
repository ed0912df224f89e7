package com.ralrilin.privacy;

/**
 * What an ad presenter's view tells the screen that shows it: the placement, and its closing.
 */
public interface AdViewCallback {
    String getPlacementName();

    void onClose(String adSource);
}
