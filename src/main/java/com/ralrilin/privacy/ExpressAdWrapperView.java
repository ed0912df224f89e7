/*
 * Extends ExpressAdView and remembers the app placement and the ad placement this view was built
 * for. It forwards show and click callbacks to a small listener interface and logs each one under
 * both placement names. The adViewed flag limits the "AdViewed" event to once per view until
 * resetAdViewed clears it, and autoSwitchAd decides whether that reset happens.
 */
package com.ralrilin.privacy;

import android.content.Context;

import net.vallara.ads.expressad.ExpressAdView;

public final class ExpressAdWrapperView extends ExpressAdView {
    private String appPlacement;
    private String adPlacement;
    private int autoSwitchAd = 0;
    private boolean adViewed;

    /**
     * Uses the preload path of getPlacementToFetch, which takes the first scene-0 ad placement
     * even when the app placement is inactive.
     */
    public ExpressAdWrapperView(Context context, String appPlacement) {
        super(context, ExpressAdManager.getPlacementToFetch(appPlacement, true, true));
        this.appPlacement = appPlacement;
        this.adPlacement = ExpressAdManager.getPlacementToFetch(appPlacement, true, true);
    }

    /**
     * Uses the non-preload, count-based choice, which yields "" when the app placement is inactive
     * or unmapped.
     */
    public ExpressAdWrapperView(Context context, String appPlacement, byte s) {
        super(context, ExpressAdManager.getPlacementToFetch(appPlacement, false, false));
        this.appPlacement = appPlacement;
        this.adPlacement = ExpressAdManager.getPlacementToFetch(appPlacement, false, false);
    }

    @Override
    public final void setAutoSwitchAd(int autoSwitchAd) {
        this.autoSwitchAd = autoSwitchAd;
        super.setAutoSwitchAd(autoSwitchAd);
    }

    @Override
    public final void resetAdViewed() {
        // The flag is cleared only when auto switching is 0. With auto switching on, a switched-in
        // ad does not log a fresh AdViewed.
        if (autoSwitchAd == 0) {
            adViewed = false;
        }
        super.resetAdViewed();
    }

    /**
     * Binds the child view IDs of the layout resource to the ad's parts: choice, action, title,
     * icon, description and image.
     */
    private ExpressContentLayout getContentLayout() {
        ExpressContentLayout expressContainer = new ExpressContentLayout(R.layout.ds);
        expressContainer.choiceId = R.id.bf;
        expressContainer.actionId = R.id.b7;
        expressContainer.titleId = R.id.bm;
        expressContainer.iconId = R.id.ar;
        expressContainer.descriptionId = R.id.am;
        expressContainer.imageId = R.id.au;
        return expressContainer;
    }

    public final void setExpressAdViewListener(final ExpressAdListener listener) {
        new StringBuilder("AcbExpressAdWrapperView setExpressAdViewListener() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
        // The caller's listener may be null; in that case only the event logging runs.
        super.setExpressAdViewListener(new ExpressAdView.Listener() {
            @Override
            public final void onAdClicked(ExpressAdView expressAdView) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                new StringBuilder("AcbExpressAdWrapperView setExpressAdViewListener() onAdClicked() acbExpressAdView :").append(expressAdView);
                EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdClicked", adPlacement});
                EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdClicked", appPlacement});
            }

            @Override
            public final void onAdShown(ExpressAdView expressAdView) {
                if (listener != null) {
                    listener.onAdShown();
                }
                new StringBuilder("AcbExpressAdWrapperView setExpressAdViewListener() onAdShown() acbExpressAdView ").append(expressAdView);
                // AdViewed fires only on the first show since construction or the last reset,
                // while AdSwitched below fires on every show.
                if (!adViewed) {
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdViewed", adPlacement});
                    EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdViewed", appPlacement});
                    adViewed = true;
                }
                EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdSwitched", adPlacement});
                EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdSwitched", appPlacement});
            }
        });
    }

    @Override
    public final void setExpressAdViewListener(ExpressAdView.Listener listener) {
        super.setExpressAdViewListener(listener);
    }

    public interface ExpressAdListener {
        void onAdShown();

        void onAdClicked();
    }
}
