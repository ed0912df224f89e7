package com.bridazo.test.ad;

/**
 * Stand-in for the ad and purchase service: ads are never bought away, so ad views are created
 * (and load nothing, see the ad stand-ins).
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isAdRemoved() {
        return false;
    }
}
