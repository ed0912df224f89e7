/*
 * Hosts an ad inside a RelativeLayout for the security report screen. checkToLoadAd2 starts one
 * native ad request and keeps the first ad returned. startLoadAd marks the view started and shows
 * either that native ad or, when ads were disabled at construction, a fallback view from the
 * current AdProvider. A loaded ad is shown only once started is set, and startLoadAd shows only an
 * ad already loaded, so it appears whichever finishes second. cancelAds sets destroyed, blocking
 * later display, and releases provider, ad and loader.
 */
package com.bridazo.test.module.security.securityreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AdLoaderFactory;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.AdProvider;
import com.ralrilin.privacy.AdProviderManager;
import com.ralrilin.privacy.AdCallback;
import com.ralrilin.privacy.Analytics;
import com.ralrilin.privacy.NativeAdBinder;
import com.ralrilin.privacy.AdBlockChecker;

import java.util.List;

public class SecurityReportPlaceHandlerView extends RelativeLayout {
    
    private static final String TAG = SecurityReportPlaceHandlerView.class.getName();
    private AdProvider adProvider;
    private NativeAd nativeAd;
    /**
     * Set only by cancelAds; once true, both show methods return early.
     */
    private boolean destroyed;
    /**
     * Set once by startLoadAd and never cleared, so later startLoadAd calls do nothing.
     */
    private boolean started;
    /**
     * Read once at construction; later changes to the enabled state are not seen here.
     */
    private boolean shouldDisplayAd;
    /**
     * Non-null after the first request, which stops checkToLoadAd2 from creating a second loader.
     */
    private AdLoadCallbackHolder nativeAdLoader;
    private AdCallback callBack;

    private NativeAdBinder.Listener adViewListener = new NativeAdBinder.Listener() {
        
        @Override
        public void onAdImpression() {
        }
        
        @Override
        public void onAdClicked() {
            // callBack is read at click time, so a callback set after binding still receives the
            // event.
            if (callBack != null) {
                callBack.onEvent("Ad");
            }
        }
    };

    public SecurityReportPlaceHandlerView(Context context) {
        super(context);
        shouldDisplayAd = AdProviderManager.getInstance().isEnabled();
    }
    
    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldDisplayAd = AdProviderManager.getInstance().isEnabled();
    }
    
    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shouldDisplayAd = AdProviderManager.getInstance().isEnabled();
    }
    
    private void showNativeAd(NativeAd nativeAd) {
        // Returns without binding when the view was cancelled, no ad has loaded yet, or the ad is
        // expired or invalid.
        if (destroyed || nativeAd == null || nativeAd.isExpired()
                || nativeAd.isInvalid()) {
            return;
        }

        NativeAdBinder.bind(nativeAd, this, adViewListener);
        Analytics.logEvent("App_ManyInOne_AdViewed",
                new String[]{"Content","SecurityReportPlace"});
    }
    
    private void showFallbackAd() {
        if (destroyed)
            return;

        // Fetched at display time and kept so cancelAds can cancel it.
        adProvider = AdProviderManager.getInstance().getProvider();
        if (adProvider != null) {
            // Children are cleared only when a provider exists; createView receives whatever
            // callback setCallBack stored before this point.
            removeAllViews();
            View adView = adProvider.createView(callBack);
            if (adView != null) {
                addView(adView);
            }
        }
    }
    
    public void checkToLoadAd2() {
        AdLoaderFactory.logRequest("SecurityReport");
        // A request starts only when ads are enabled, no loader exists, isAdFree is false and the
        // placement is not blocked; otherwise only a debug line is logged.
        if (shouldDisplayAd && nativeAdLoader == null && !AdConfig.getInstance().isAdFree() && !AdBlockChecker.isBlocked("SecurityReport")) {
            Analytics.logEvent("App_ManyInOne_PlacementViewed",
                    new String[]{"Content","SecurityReportPlace"});

            AdLoaderFactory.prepare("SecurityReport");
            nativeAdLoader = AdLoaderFactory.createAdLoader("SecurityReport");
            nativeAdLoader.setListener(new AdLoadCallbackHolder.AdLoadListener() {

                @Override
                public void onAdLoaded(List<NativeAd> list) {
                    if (list == null || list.isEmpty()) {
                        Logger.debug(TAG, "AcbNativeAdLoader(), list == null || list.isEmpty()");
                        return;
                    }

                    Analytics.logEvent("App_ManyInOne_Status",
                            new String[]{ "Content","SecurityReportPlace","Action","Load", "Result", "Success"});

                    // Only the first ad is kept; if startLoadAd has not run yet, it waits in
                    // nativeAd until then.
                    nativeAd = list.get(0);
                    if (started) {
                        showNativeAd(nativeAd);
                    }
                }

                @Override
                public void onAdLoadFailed(AdError2 error) {}
            });
        } else {
            Logger.debug(TAG, "checkToLoadAd(), shouldDisplayAd:" + shouldDisplayAd
                    +"  nativeAdLoader == null ? " + (nativeAdLoader != null));
        }
    }
    
    public void startLoadAd() {
        if (!started) {
            started = true;
            // With ads enabled but none loaded, showNativeAd returns at its null check and the
            // loader listener shows the ad later.
            if (shouldDisplayAd) {
                showNativeAd(nativeAd);
            } else {
                showFallbackAd();
            }
        }
    }
    
    public void cancelAds() {
        // Set first so that a load finishing after cancellation cannot bind an ad.
        destroyed = true;
        if (adProvider != null) {
            adProvider.cancel();
        }
        
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        
        // The cancel event is logged whenever a loader exists, even if it already delivered an ad.
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status",
                    new String[]{"Content","SecurityReportPlace","Action","Load", "Result", "Cancel"});
        }
    }
    
    /**
     * Must be set before startLoadAd for the fallback view to receive it, since createView gets
     * the value at that moment.
     */
    public void setCallBack(AdCallback callBack) {
        this.callBack = callBack;
    }


}
