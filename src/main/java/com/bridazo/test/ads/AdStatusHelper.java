package com.bridazo.test.ads;

import com.ralrilin.privacy.AdConfig;

/**
 * Whether the user bought ad removal and whether an ad is ready. No billing or ad service is
 * served to this build: purchases are read from {@link AdConfig} (unpaid), and no ad is ever ready.
 */
public class AdStatusHelper {

    private static final AdStatusHelper INSTANCE = new AdStatusHelper();

    public static AdStatusHelper getInstance() {
        return INSTANCE;
    }

    /** Starts the in-app billing client and reads the purchases. */
    public void initIap() {
        queryPurchases();
    }

    public void queryPurchases() {
        AdConfig.getInstance().queryPurchases();
    }

    public static void refresh() {
        INSTANCE.queryPurchases();
    }

    public static boolean isAdFree() {
        return AdConfig.isRemoveAdsPurchased();
    }

    public static boolean shouldHideAds() {
        return isAdFree();
    }

    public static boolean isBlocked() {
        return isAdFree();
    }

    public static boolean isReady() {
        return false;
    }
}
