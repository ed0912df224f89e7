package com.bridazo.test.util;

import com.bridazo.test.ads.AdStatusHelper;

/** Whether a screen shows its ad placement: not once the user bought ad removal. */
public class AdPlacementHelper {

    public static boolean isPlacementDisabled(String placement) {
        return AdStatusHelper.isAdFree();
    }

    public static boolean isPlacementEnabled(String placement) {
        return !isPlacementDisabled(placement);
    }

    public static boolean isAdDisabled(String placement) {
        return isPlacementDisabled(placement);
    }

    public static boolean shouldHideAd(String placement) {
        return isPlacementDisabled(placement);
    }
}
