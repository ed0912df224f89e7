package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services ads' native ad view, the base of its content and install ad views (not
 * served): it keeps the views that show the ad's assets and the ad they show.
 */
public abstract class AdmobNativeAdView<T> extends FrameLayout {
    final Map<String, View> assetViews = new HashMap<>();
    private AdmobMediaView mediaView;
    private T nativeAd;

    AdmobNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("call_to_action", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setMediaView(AdmobMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setNativeAd(T nativeAd) {
        this.nativeAd = nativeAd;
    }
}
