/*
 * A process-wide singleton that adapts the ad SDK wrapper AdManager2 to BaseRewardManager. init
 * stores the application context and then, on the main handler, reads an app id from remote
 * config, initializes AdManager2, and passes on the consent choice before reporting success or
 * failure. loadAd, also posted to the main handler, requests a placement and installs a listener
 * whose callbacks are relayed as the base class's notify events, keyed by placement id. showAd
 * relies on the context stored by init, so init must run first.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public class DisplayioInterstitialManager extends BaseRewardManager {

    /**
     * The application context, set in init and used by showAd.
     */
    private Context context;

    /**
     * Without volatile, another thread could see the reference before the constructor's writes in
     * getInstance are visible.
     */
    private static volatile DisplayioInterstitialManager instance;

    private DisplayioInterstitialManager() {
    }

    /**
     * Double-checked lock on a volatile field.
     */
    public static DisplayioInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (DisplayioInterstitialManager.class) {
                if (instance == null) {
                    instance = new DisplayioInterstitialManager();
                }
            }
        }
        return instance;
    }

    protected final void onRelease() {
    }

    @Override
    protected final void init(final Application application, final Handler handler, final Runnable runnable) {
        context = application.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Reads the path adAdapter, displayiointerstitial, appid with an empty default; a
                // missing or empty value fails initialization.
                String appID = RemoteConfig.getString("", new String[]{"adAdapter", "displayiointerstitial", "appid"});
                if (TextUtils.isEmpty(appID)) {
                    notifyInitFailed(handler, runnable);
                } else {
                    AdManager2.getInstance().init(application.getApplicationContext(), appID);

                    boolean acceptGDPR = AdSdkManager.holder.getInstance().isConsentGranted();
                    // Granted consent maps to personalized ads and anything else to
                    // non-personalized ads, stamped with the current time.
                    AdManager2.getInstance().setConsent(acceptGDPR ? ConsentStatus.CONSENT_PERSONALIZED_ADS : ConsentStatus.CONSENT_NON_PERSONALIZED_ADS, "", System.currentTimeMillis());
                    AdLog.debug("DisplayioManager", "DisplayIOInterstitialAdapter initialize");
                    notifyInitSucceeded(handler, runnable);
                }
            }
        });
    }

    /**
     * Asks the sdk to show an ad for the given id.
     */
    @Override
    protected final void showAd(final String appid) {
        AdManager2.getInstance().showAd(context, appid);
    }

    @Override
    protected final void loadAd(final String placementId, final LoadListener loadListener) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AdManager2.getInstance().loadAd(placementId);
                // The listener is a single field on AdManager2, so each loadAd replaces the one
                // set by the previous call. The callbacks carry the placement id, which is passed
                // on unchanged.
                AdManager2.getInstance().listener = new DisplayioListener() {
                    @Override
                    public final void onInitialized() {

                    }

                    @Override
                    public final void onAdLoaded(String placementId) {
                        DisplayioInterstitialManager.this.notifyLoaded(placementId);
                    }

                    @Override
                    public final void onShowFailed(String placementId) {
                        // A failed show is reported as an internal error, which keeps the show
                        // failure separate from load failures.
                        DisplayioInterstitialManager.this.notifyShowFailed(placementId, AdErrorCodes.createInternalError("DisplayioInterstitial", "Ad Display Failed"));
                    }

                    @Override
                    public final void onNoFill(String placementId) {
                        // No fill counts as a load failure, not a show failure.
                        DisplayioInterstitialManager.this.notifyLoadFailed(placementId, AdErrorCodes.createInternalError("DisplayioInterstitial", "no ads"));
                    }

                    @Override
                    public final void onAdShown(String placementId) {
                        DisplayioInterstitialManager.this.notifyShown(placementId);
                    }

                    @Override
                    public final void onAdClicked(String placementId) {
                        DisplayioInterstitialManager.this.notifyClicked(placementId);
                    }

                    @Override
                    public final void onAdClosed(String placementId) {
                        DisplayioInterstitialManager.this.notifyClosed(placementId);
                    }
                };
            }
        });
    }

    protected final void onDisplay(String placementId) {

    }
}
