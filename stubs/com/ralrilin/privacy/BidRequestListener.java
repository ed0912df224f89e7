/*
 * Stand-in for the AdCaffe network's bid listener (ad services are not rebuilt).
 */
package com.ralrilin.privacy;

public interface BidRequestListener {
    void onBidSuccess(BiddableAdView adView);

    void onBidFailed(Exception e);
}
