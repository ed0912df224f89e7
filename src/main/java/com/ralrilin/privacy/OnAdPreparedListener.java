/*
 * Callback told that an interstitial ad is held and ready to show.
 */
package com.ralrilin.privacy;

public interface OnAdPreparedListener {
    void onAdPrepared();
}
