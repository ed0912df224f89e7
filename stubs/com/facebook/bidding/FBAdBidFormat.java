// Stand-in for Facebook's bidding kit (not served): the ad formats a bid is asked for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL, NATIVE
}
