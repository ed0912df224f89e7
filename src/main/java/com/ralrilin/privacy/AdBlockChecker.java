package com.ralrilin.privacy;

import com.bridazo.test.ads.AdStatusHelper;

/**
 * Whether a screen's ad is blocked: it is once the user bought ad removal.
 */
public class AdBlockChecker {
    public static boolean isBlocked(String screen) {
        return AdStatusHelper.isAdFree();
    }
}
