package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Play services ads' native content ad view (not served): a content ad shows its logo.
 */
public final class AdmobContentAdView extends AdmobNativeAdView<AdmobContentAd> {
    public AdmobContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        assetViews.put("logo", view);
    }
}
