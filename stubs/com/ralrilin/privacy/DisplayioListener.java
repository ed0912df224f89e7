package com.ralrilin.privacy;

/**
 * Stand-in for the display.io SDK's event listener (the SDK is not served).
 */
public interface DisplayioListener {
    void onInitialized();

    void onAdLoaded(String placementId);

    void onShowFailed(String placementId);

    void onNoFill(String placementId);

    void onAdShown(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
