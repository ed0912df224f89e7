/*
 * Creates a done-page interstitial controller unless remove-ads was purchased. In that case it
 * returns null, so callers must check for null.
 */
package com.ralrilin.privacy;

import android.app.Activity;

/**
 * 完成页 Interstitial 广告展示的处理
 */
public final class DonePageInterstitialAdFactory {
    public static DonePageInterstitialAd create(Activity activity, String moduleName, String content, String origin) {
        RemoveAdsManager removeAdsManager = RemoveAdsManager.getInstance();
        if (!RemoveAdsManager.isRemoveAdsPurchased()) {
            return new DonePageInterstitialAdController(activity, moduleName, content, origin);
        } else {
            return null;
        }
    }
}
