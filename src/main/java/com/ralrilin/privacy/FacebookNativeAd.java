/*
 * Adapts a Facebook ads SDK NativeAd to NativeAdAdapter. renderIcon and renderPrimary create the
 * SDK's own AdIconView and MediaView. registerClickViews hands those views, with the root view, to
 * the SDK for interaction tracking, so both render calls should come before it. bindAdViews fills
 * the choice container with an AdChoicesView, and the text getters read straight from the
 * NativeAd. Clicks reported by the SDK flow into onAdClicked, while releaseResources unregisters
 * the views and release destroys the ad.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class FacebookNativeAd extends NativeAdAdapter {
    private NativeAd nativeAd;
    private AdIconView iconView;
    private CancelableTimer clickHelper;
    public static String placementId2 = null;
    private MediaView mediaView;
    private String adType;

    public FacebookNativeAd(AdPlacement adContext, NativeAd ad, String type) {
        super(adContext);
        nativeAd = ad;
        // The type is upper-cased, and an empty value falls back to MEDIAVIEW.
        adType = type.toUpperCase();
        if (TextUtils.isEmpty(adType)) {
            adType = "MEDIAVIEW";
        }

        AdLog.debug(adType);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public final void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public final void onAdClicked(Ad ad) {
                // The qualified call runs the adapter's own onAdClicked, not the listener method
                // of the same name.
                FacebookNativeAd.this.onAdClicked();
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                AdLog.debug("AcbFBNativeAd", "onLoggingImpression");
            }

            @Override
            public final void onMediaDownloaded(Ad ad) {

            }
        });
    }

    @Override
    public final List<String> getAssetKeys() {
        // Builds a new list of the same six keys on every call, always in this order.
        List<String> assetList = new ArrayList<>();
        assetList.add("image");
        assetList.add("icon");
        assetList.add("title");
        assetList.add("body");
        assetList.add("subtitle");
        assetList.add("callToAction");
        return assetList;
    }

    @Override
    public final void release() {
        super.release();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public final void loadResources(int picFlag, boolean useCache, ActionCallback cb) {
        // The image bit is always cleared, since the primary content is drawn by the SDK's
        // MediaView.
        picFlag &= ~IMAGE_FLAG;
        super.loadResources(picFlag, useCache, cb);
    }

    @Override
    public final void releaseResources() {
        if (clickHelper != null) {
            clickHelper.cancel();
            clickHelper = null;
        }

        // Detaches the SDK from the views registered in registerClickViews.
        nativeAd.unregisterView();
    }

    @Override
    public final void renderIcon(Context context, AcbNativeAdIconView v) {
        // Creates a fresh icon view on each call; the field keeps the latest one for
        // registerClickViews.
        iconView = new AdIconView(context);
        v.a(iconView);
    }

    @Override
    public final void renderPrimary(Context context, AcbNativeAdPrimaryView v) {
        // Creates a fresh media view on each call; the field keeps the latest one for
        // registerClickViews.
        mediaView = new MediaView(context);
        v.a(mediaView);
    }

    @Override
    public final void registerClickViews(View adRootView, List<View> clickableViews) {
        // With a non-empty list, only those views are registered as clickable; otherwise the SDK
        // overload without a list is used. mediaView and iconView are still null if the render
        // calls have not run.
        if (clickableViews != null && clickableViews.size() > 0) {
            nativeAd.registerViewForInteraction(adRootView, mediaView, iconView, clickableViews);
        } else {
            nativeAd.registerViewForInteraction(adRootView, mediaView, iconView);
        }
    }

    @Override
    public final boolean canShow(NativeAdView v) {
        boolean isMissed = false;
        View callToAction = v.getAdActionView();
        AcbNativeAdIconView icon = v.getAdIconView();
        ViewGroup adChoice = v.getAdChoiceView();
        View globalMask = v.getAdCornerView();
        View title = v.getAdTitleView();
        AcbNativeAdPrimaryView nativeAdPrimaryView = v.getAdPrimaryView();

        // True when anything required is missing: the corner, title, choice or call-to-action
        // view, or both the icon and primary views. Example: no icon but a primary view, with
        // everything else present, gives false; no call-to-action view gives true.
        if (globalMask == null || title == null ||
                (icon == null && nativeAdPrimaryView == null) || adChoice == null || callToAction == null) {
            isMissed = true;
        }

        return isMissed;
    }

    @Override
    public final void bindAdViews(NativeAdView v) {
        super.bindAdViews(v);
        ViewGroup adChoice = v.getAdChoiceView();
        // Old children are removed first, so repeated binding leaves a single AdChoicesView.
        if (adChoice != null) {
            adChoice.removeAllViews();
            adChoice.setVisibility(View.VISIBLE);
            adChoice.addView(new AdChoicesView(v.getContext(), nativeAd, true));
        }
    }

    @Override
    public final boolean shouldSkipLoad() {
        return true;
    }

    @Override
    public final String getBody() {
        return nativeAd.getAdBodyText();
    }

    @Override
    public final String getTitle() {
        return nativeAd.getAdvertiserName();
    }

    @Override
    public final String getSubtitle() {
        return nativeAd.getAdSocialContext();
    }

    @Override
    public final String getIconUrl() {
        return "AcbFBNativeAd fake url";
    }

    @Override
    public final String getImageUrl() {
        return null;
    }

    @Override
    public final String getCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public final String getAdType() {
        return "";
    }
}
