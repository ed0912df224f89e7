package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Play services ads' native install ad view (not served): an install ad shows its icon.
 */
public final class AdmobInstallAdView extends AdmobNativeAdView<AdmobInstallAd> {
    public AdmobInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }
}
