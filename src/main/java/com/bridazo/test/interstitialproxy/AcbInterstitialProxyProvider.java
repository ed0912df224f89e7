package com.bridazo.test.interstitialproxy;

/** Hands out the loaded full-screen ad of a placement, or null when none is loaded (always, with the ad stand-ins). */
public class AcbInterstitialProxyProvider {

    public static InterstitialProxy getInterstitialProxy(String placement) {
        return null;
    }
}
