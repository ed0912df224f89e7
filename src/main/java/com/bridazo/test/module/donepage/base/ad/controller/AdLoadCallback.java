/*
 * Reports that an ad load finished and whether an interstitial ad can be shown.
 */
package com.bridazo.test.module.donepage.base.ad.controller;

public interface AdLoadCallback {
    void onLoadFinished(boolean interstitialAdAvailable);
}
