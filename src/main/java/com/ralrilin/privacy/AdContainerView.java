/*
 * Hosts either a native ad or, when shouldDisplayAd is false, a content card from CardRegistry.
 * The caller first runs checkToLoadAd to start an ad request, then loadOnceWithoutRefresh to ask
 * for display. The shared fields nativeAd and adRequested let either event come first: the load
 * callback binds the ad only if display was already asked for, and the display request binds
 * whatever ad has already arrived. destroy sets destroyed, which stops any later bind, and
 * releases the ad and the loader.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class AdContainerView extends RelativeLayout {
    static final String TAG = AdContainerView.class.getName();

    boolean destroyed = false;
    NativeAd nativeAd;
    AdLoadCallbackHolder loader;

    boolean shouldDisplayAd;
    /**
     * Becomes true on the first loadOnceWithoutRefresh call and stays true; the load callback
     * reads it to decide whether to bind at once.
     */
    boolean adRequested;

    ReportCard adView;

    private StringConsumer callBack;

    /**
     * Only clicks are forwarded; the callback receives "Ad", and nothing happens while no callback
     * is set.
     */
    private NativeAdBinder.Listener adListener = new NativeAdBinder.Listener() {
        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdClicked() {
            if (callBack != null) {
                callBack.accept("Ad");
            }
        }
    };

    public AdContainerView(Context context) {
        super(context);

        CardRegistry registry = CardRegistry.getInstance();
        // Decided once here and never updated: both a network connection and the registry's
        // consent for "Ad" are needed.
        shouldDisplayAd = AppUtils.isNetworkConnected() && registry.cards.shouldDisplayAd3("Ad");
    }

    void checkToLoadAd(String placement, String reason){
        // The loader null check makes any later call a no-op, so calling this twice sends one
        // request.
        if (shouldDisplayAd && loader == null) {
            RemoveAdsManager manager = RemoveAdsManager.getInstance();
            // No request is made when ads were removed by purchase or external ads are enabled for
            // this reason; loader then stays null, so a later call checks again.
            if (!manager.isRemoveAdsPurchased() && !ExternalAdsUtils.isExternalAdsEnabled(reason)) {
                EventTracker.logEventWithParams("App_ManyInOne_PlacementViewed", new String[]{"Content", placement});
                AdLoaderFactory.recordChance(reason);

                loader = AdLoaderFactory.createLoader(reason);
                loader.load(new AdLoadCallbackHolder.AdLoadListener() {
                    @Override
                    public void onLoaded(List<NativeAd> ads) {
                        if (ads != null && !ads.isEmpty()) {
                            EventTracker.logEventWithParams("App_ManyInOne_Status", new String[]{"Content", placement, "Action", "Load", "Result", "Success"});
                            // Only the first ad of the list is kept.
                            nativeAd = ads.get(0);

                            // If display was not yet asked for, the ad waits in nativeAd until
                            // loadOnceWithoutRefresh binds it.
                            if (adRequested) {
                                loadAd(nativeAd);
                            }
                        } else {
                            String tag = TAG;
                        }
                    }

                    @Override
                    public void onFailed(AdError2 error) {
                    }
                });
                return;
            }
        }

        new StringBuilder("checkToLoadAd(), shouldDisplayAd:").append(shouldDisplayAd).append("  nativeAdLoader == null ? ").append(loader != null);
    }

    void loadOnceWithoutRefresh() {
        if (!adRequested) {
            adRequested = true;
            if (shouldDisplayAd) {
                // nativeAd may still be null here; loadAd then returns early, and the load
                // callback binds the ad when it arrives.
                loadAd(nativeAd);
            } else if (!destroyed) {
                CardRegistry registry = CardRegistry.getInstance();
                // With no ad to show, a card from the registry fills the view instead; with no
                // creator or no card the view stays empty.
                ReportCardFactory creator = registry.cards.getValidContentCreator((List) null);
                adView = creator == null ? null : creator.createCard();
                if (adView != null) {
                    removeAllViews();
                    View view = adView.getView();
                    if (view != null) {
                        addView(view);
                    }
                }
            }
        }
    }

    public void destroy() {
        // Set first so that a load callback arriving afterwards finds destroyed and does not bind.
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (loader != null) {
            loader.cancel();
            EventTracker.logEventWithParams("App_ManyInOne_Status", new String[]{"Content", "SecurityReportPlace", "Action", "Load", "Result", "Cancel"});
        }
    }

    final void loadAd(NativeAd placedAd) {
        // Guards against binding after destroy or before any ad has loaded.
        if (destroyed || placedAd == null || placedAd.isReleased() || placedAd.isInvalid()) {
            return;
        }

        NativeAdBinder.bind(placedAd, this, adListener);
        EventTracker.logEventWithParams("App_ManyInOne_AdViewed", new String[]{"Content", "SecurityReportPlace"});
    }

    public void setCallBack(StringConsumer callBack) {
        this.callBack = callBack;
    }
}
