package com.ralrilin.privacy;

/** Hears how a bidding adapter's bid ended. */
public interface BidCallback {
    void onBidSucceeded(AdAdapter adapter, double price);

    void onBidFailed(AdAdapter adapter, AdError2 error);
}
