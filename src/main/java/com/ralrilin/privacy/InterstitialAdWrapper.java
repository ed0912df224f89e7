/*
 * Wraps one interstitial ad, which is either an in-process InterstitialAd or an InterstitialAd2
 * reached through a remote proxy, and tags it with its app and ad placements. Callers set a
 * listener, then show, then release. Each step acts on whichever of ad and proxyAd is non-null,
 * and each constructor sets only one of them. Every listener callback also logs view, click or
 * display-status events under both placement names, with Proxy-prefixed status names on the proxy
 * path so the two paths can be told apart.
 */
package com.ralrilin.privacy;

import android.os.RemoteException;

import net.vallara.ads.base.InterstitialAd;

public final class InterstitialAdWrapper {
    public String appPlacement;
    public String adPlacement;

    /**
     * Its released and ready flags decide whether setInterstitialAdListener2 installs the listener
     * and the remote callback.
     */
    public InterstitialAd2 proxyAd;
    public InterstitialAd ad;

    public InterstitialAdWrapper(String appPlacement, String adPlacement, InterstitialAd2 interstitialAdProxy) {
        this.proxyAd = interstitialAdProxy;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public InterstitialAdWrapper(String appPlacement, String adPlacement, InterstitialAd interstitialAd) {
        this.ad = interstitialAd;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * Reads the in-process ad's id first and otherwise asks the proxy. A RemoteException is
     * printed and leaves null, and a wrapper with neither ad also returns null.
     */
    public final String getAdId() {
        String id = null;
        if (ad != null) {
            id = ad.getAdInfo().id;
        } else if (proxyAd != null) {
            try {
                id = proxyAd.adProxy.getAdId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * The listener must be non-null, because every callback calls it before logging. Each call
     * replaces the listener held by the underlying ad.
     */
    public final void setInterstitialAdListener2(final InterstitialAdListener2 listener) throws RemoteException {
        new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() listener ").append(listener);
        if (ad != null) {
            ad.listener = new InterstitialAd.InterstitialAdListener() {
                @Override
                public final void onAdDisplayed() {
                    listener.onAdDisplayed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                    // Each view is logged twice: under the app placement with the ad placement as
                    // value, and under the ad placement with the app placement as value.
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                    EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                            new String[]{"DisplaySucceed", adPlacement});
                }

                @Override
                public final void onAdDisplayFailed(AdError2 acbError) {
                    listener.onAdDisplayFailed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement).append(" acbError ").append(acbError);
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                            new String[]{"DisplayFailed", adPlacement});
                }

                @Override
                public final void onAdClicked() {
                    listener.onAdClicked();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() onAdClicked() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                    EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                }

                @Override
                public final void onAdClosed() {
                    listener.onAdClosed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() onAdClosed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                }
            };
        }
        if (proxyAd != null) {
            InterstitialAd2 ad = proxyAd;
            InterstitialAd.InterstitialAdListener proxyListener = new InterstitialAd.InterstitialAdListener() {
                @Override
                public final void onAdDisplayed() {
                    listener.onAdDisplayed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() proxy appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdViewed", adPlacement});
                    EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdViewed", appPlacement});
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                            new String[]{"ProxyDisplaySucceed", adPlacement});
                }

                @Override
                public final void onAdDisplayFailed(AdError2 acbError) {
                    listener.onAdDisplayFailed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() proxy onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement).append(" acbError ").append(acbError);
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                            new String[]{"ProxyDisplayFailed", adPlacement});
                }

                @Override
                public final void onAdClicked() {
                    listener.onAdClicked();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() proxy onAdClicked() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                    EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AdClicked", adPlacement});
                    EventTracker.logEventWithParams("IA_AD_" + adPlacement + "_InterstitialAd", new String[]{"AdClicked", appPlacement});
                }

                @Override
                public final void onAdClosed() {
                    listener.onAdClosed();
                    new StringBuilder("AcbInterstitialAdWrapper setInterstitialAdListener() proxyonAdClosed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
                }
            };
            // A released proxy ad gets no listener, so its later callbacks are not forwarded.
            if (ad.released) {
                return;
            }
            ad.listener = proxyListener;
            // ready records that the remote callback is already installed, so a repeat call only
            // replaces the listener field and does not register a second callback.
            if (ad.ready) {
                return;
            }
            ad.ready = true;
            ad.adProxy.setCallback(new ProxyInterstitialAdCallback(ad));
        }
    }

    /**
     * If both ads are present, both are shown. PendingToShow is logged once the show call returns,
     * before the display outcome arrives, and a RemoteException from the proxy propagates to the
     * caller.
     */
    public final void show() throws RemoteException {
        if (ad != null) {
            ad.show();
            new StringBuilder("AcbInterstitialAdWrapper show() onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                    new String[]{"PendingToShow",adPlacement});
        }
        if (proxyAd != null) {
            proxyAd.show();
            new StringBuilder("AcbInterstitialAdWrapper show() proxy onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus",
                    new String[]{"ProxyPendingToShow",adPlacement});
        }
    }

    public final void release() {
        if (ad != null) {
            ad.release();
            new StringBuilder("AcbInterstitialAdWrapper release() onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
        }
        if (proxyAd != null) {
            try {
                InterstitialAd2 ad = proxyAd;
                // The released flag and the listener are cleared before the remote calls. That way
                // a later setInterstitialAdListener2 does nothing even if detaching or destroying
                // throws, which is only printed.
                ad.released = true;
                ad.listener = null;
                ad.adProxy.setCallback(null);
                ad.adProxy.destroy();
                new StringBuilder("AcbInterstitialAdWrapper release() proxy onAdDisplayFailed() appPlacement ").append(appPlacement).append(" adPlacement ").append(adPlacement);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public interface InterstitialAdListener2 {
        void onAdDisplayed();

        void onAdDisplayFailed();

        void onAdClicked();

        void onAdClosed();
    }
}
