package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Process-wide singleton adapter; get it through getInstance.
 */
public class DisplayioInterstitialManager extends AdapterBase {

    private Context context;

    private static DisplayioInterstitialManager instance;

    private DisplayioInterstitialManager() {
    }

    /**
     * Double-checked lock, but the field is not volatile.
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

    @Override
    protected final void onRelease() {
    }

    @Override
    protected final void initialize(final Application application, final Handler handler, final Runnable runnable) {
        context = application.getApplicationContext();
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                String appID = AdConfigStore.getString("", new String[]{"adAdapter", "displayiointerstitial", "appid"});
                if (TextUtils.isEmpty(appID)) {
                    onInitFailed(handler, runnable);
                } else {
                    AdManager2.getInstance().init(application.getApplicationContext(), appID);

                    boolean acceptGDPR = AdSdkManager.Holder.getInstance().isConsentGranted();
                    // Consent is sent as personalized only when granted, stamped with the current
                    // time.
                    AdManager2.getInstance().setConsent(acceptGDPR ? ConsentStatus.CONSENT_PERSONALIZED_ADS : ConsentStatus.CONSENT_NON_PERSONALIZED_ADS, "", System.currentTimeMillis());
                    AdLog.debug("DisplayioManager", "DisplayIOInterstitialAdapter initialize");
                    onInitSuccess(handler, runnable);
                }
            }
        });
    }

    /**
     * Despite the name, this asks the sdk to show an ad for the given id.
     */
    @Override
    protected final void applyConfig(final String appid) {
        AdManager2.getInstance().showAd(context, appid);
    }

    @Override
    protected final void loadAd(final String placementId, final LoadListener loadListener) {
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The listener is assigned after loadAd is called, so it replaces the one from any
                // earlier placement on this shared manager.
                AdManager2.getInstance().loadAd(placementId);
                AdManager2.getInstance().listener = new DisplayioListener() {
                    @Override
                    public final void onInitialized() {

                    }

                    @Override
                    public final void onAdLoaded(String placementId) {
                        DisplayioInterstitialManager.this.notifyAdLoaded(placementId);
                    }

                    @Override
                    public final void onShowFailed(String placementId) {
                        DisplayioInterstitialManager.this.notifyShowFailed(placementId, AdErrorCodes.create("DisplayioInterstitial", "Ad Display Failed"));
                    }

                    @Override
                    public final void onNoFill(String placementId) {
                        DisplayioInterstitialManager.this.notifyLoadFailed(placementId, AdErrorCodes.create("DisplayioInterstitial", "no ads"));
                    }

                    @Override
                    public final void onAdShown(String placementId) {
                        DisplayioInterstitialManager.this.notifyAdShown(placementId);
                    }

                    @Override
                    public final void onAdClicked(String placementId) {
                        DisplayioInterstitialManager.this.notifyAdClicked(placementId);
                    }

                    @Override
                    public final void onAdClosed(String placementId) {
                        DisplayioInterstitialManager.this.notifyAdClosed(placementId);
                    }
                };
            }
        });
    }

    @Override
    protected final void onDisplay(String placementId) {

    }
}
