/*
 * Callback the interstitial controller invokes when its shown ad closes.
 */
package com.ralrilin.privacy;

public interface OnAdClosedListener {
    void onAdClosed();
}
