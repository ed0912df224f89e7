/*
 * Loads and shows one done-page interstitial ad. prepare takes an ad from the shared cache or
 * starts a loader, and notifies the prepare listener once an ad is held. setShowListener then
 * attaches display callbacks and shows the ad, and closing the ad releases the controller. The
 * held ad, the pending loader and both listeners are shared by these callbacks. release clears all
 * of them, so calls made after it find nothing to show.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;

/**
 * DonePageInterstitialAdController Interstitial广告的加载和展示控制
 */
public final class DonePageInterstitialAdController implements DonePageInterstitialAd {
    /**
     * Non-null only while a load started by prepare is in flight. Together with interstitialAd it
     * stops prepare from fetching twice.
     */
    AdLoadCallbackHolder pendingLoader;

    InterstitialAdWrapper interstitialAd;

    boolean adViewed;

    long adViewedTime;

    OnAdPreparedListener prepareListener;
    OnAdClosedListener showListener;

    private Activity activity;

    private boolean released;

    // report 用
    String entrance;
    String content;
    String origin;

    DonePageInterstitialAdController(Activity activity, String moduleName, String content, String origin) {
        this.activity = activity;
        this.entrance = moduleName;
        this.content = content;
        this.origin = origin;
    }

    @Override
    public final void setShowListener(OnAdClosedListener listener) {
        this.showListener = listener;
        // Without a held ad nothing is registered or shown, and the listener is never called.
        if (interstitialAd != null) {
            try {
                interstitialAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener2() {
                    @Override
                    public final void onAdDisplayed() {
                        adViewed = true;

                        // 累计完成页插屏广告展示次数
                        PreferenceStore preferenceStore =
                                PreferenceStore.create(AppContext.getContext(), "optimizer_done_page_interstitial_ad_info");
                        preferenceStore.writeInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT",
                                preferenceStore.readInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT", 0) + 1);
                        // Start of the viewing interval that onAdClosed measures; it stays 0 if
                        // the ad closes without displaying, which makes the logged duration huge.
                        adViewedTime = System.currentTimeMillis();

                        EventTracker.logEventWithParams("InterstitialAdViewed_DonePage",
                                new String[] {"Entrance", entrance, "Origin", origin, "Content", content});
                        EventTracker.logAppEvent("interstitial_ad_viewed_donepage");

                        // Only these two entrances get the extra clean-event log.
                        if ("JunkClean".equals(entrance)) {
                            CleanEventLogger.logEvent("junk_done_interstitial_viewed");
                        } else if ("MemoryBoost".equals(entrance)) {
                            CleanEventLogger.logEvent("boost_done_interstitial_viewed");
                        }
                    }

                    @Override
                    public final void onAdClicked() {
                        EventTracker.logEventWithParams("InterstitialAdClicked_DonePage",
                                new String[] {"Entrance", entrance, "Origin", origin, "Content", content});
                    }

                    @Override
                    public final void onAdClosed() {
                        if (showListener != null) {
                            // The listener is called before release, because release nulls
                            // showListener.
                            showListener.onAdClosed();
                        }

                        EventTracker.logEventWithParams("DonePage_InterstitialAdViewed_Time",
                                new String[]{"AdViewedTime", DonePageUtils.formatTimeBucket5(System.currentTimeMillis() - adViewedTime)});

                        release();
                    }

                    @Override
                    public final void onAdDisplayFailed() {
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // 去展示广告
            try {
                // Registration and show are guarded separately, so a failure while registering the
                // listener still leads to an attempt to show the ad.
                interstitialAd.show();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void prepare(OnAdPreparedListener listener) {
        SessionState pageSessionState = SessionState.getInstance();
        // -1 means there was no earlier prepare in this session. The first call logs the time
        // since page start and later calls log the time since the previous prepare, because
        // pageEndTime is restamped below.
        if (pageSessionState.pageEndTime == -1) {
            // 首次进入完成页
            EventTracker.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed",
                    new String[]{"FirstPrepareTime", DonePageUtils.formatTimeBucket16(System.currentTimeMillis() - pageSessionState.pageStartTime)});
        } else {
            // 非首次进入完成页
            EventTracker.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed",
                    new String[]{"IntervalTime", DonePageUtils.formatTimeBucket16(System.currentTimeMillis() - pageSessionState.pageEndTime)});
        }
        pageSessionState.pageEndTime = System.currentTimeMillis();

        // A repeated prepare only swaps the listener; an ad already held or a load in progress is
        // reused.
        prepareListener = listener;

        // 先看 cache 里面是否有，没有的话去拉广告
        if (interstitialAd == null && pendingLoader == null) {
            InterstitialAdManager.recordChance("DonePage");

            List<InterstitialAdWrapper> cachedAds = InterstitialAdManager.fetchAds("DonePage");
            if (!cachedAds.isEmpty()) {
                interstitialAd = cachedAds.get(0);
                if (prepareListener != null) {
                    // Posted to the main looper so the cached path also reports asynchronously,
                    // like the loader path.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            // Checked again because release may clear the listener before the
                            // posted task runs.
                            if (prepareListener != null) {
                                prepareListener.onAdPrepared();
                            }
                        }
                    });
                }
            } else {
                pendingLoader = InterstitialAdManager.createLoader("DonePage");
                pendingLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                    @Override
                    public final void onLoadFinished(AdError error) {
                        // The loader is cleared first, so a later prepare can start a new one if
                        // no ad arrived.
                        pendingLoader = null;
                        // An error with no received ad leaves interstitialAd null, so the listener
                        // is not called at all.
                        if (interstitialAd != null) {
                            if (prepareListener != null) {
                                prepareListener.onAdPrepared();
                            }
                        }
                    }

                    public final void onAdReceived2(List<InterstitialAdWrapper> ads) {
                        if (ads != null && !ads.isEmpty()) {

                            if (interstitialAd != null) {
                                // A newer batch replaces the held ad and releases the old one;
                                // only the first ad of each batch is kept.
                                interstitialAd.release();
                            }

                            interstitialAd = ads.get(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean isLoaded() {
        // True from the moment an ad is held, by cache or loader, until release.
        return interstitialAd != null;
    }

    @Override
    public final String getPlacementName() {
        // Empty string when no ad is held, otherwise the held ad's id.
        if (interstitialAd == null) {
            return "";
        } else {
            return interstitialAd.getAdId();
        }
    }

    @Override
    public final void cancelPreload() {
        // Delegates to the manager's preload for the DonePage placement; this controller's own
        // loader and ad are left as they are.
        InterstitialAdManager.preload("DonePage");
    }

    @Override
    public final void release() {
        new StringBuilder("release(), ").append(released);
        released = true;
        // Each step checks for null, so a second call does nothing beyond setting released again.
        if (pendingLoader != null) {
            pendingLoader.cancel();
            pendingLoader = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        prepareListener = null;
        showListener = null;
    }
}
