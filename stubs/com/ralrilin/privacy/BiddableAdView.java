/*
 * Stand-in for the AdCaffe network's mark of an ad view that takes part in a bid (ad services are
 * not rebuilt).
 */
package com.ralrilin.privacy;

public interface BiddableAdView {
}
