/*
 * Loads one interstitial ad for a placement, either directly through AdmobInterstitialView or by
 * handing the load to sub-adapters built from the placement's "mediatedVendor" list. The
 * constructor picks the mode and creates the sub-adapters, and each sub-adapter's load callback
 * forwards its result to this adapter's notifyLoadFinished or notifyLoadFailed. In direct mode,
 * loadAd builds and sends the request on mainHandler, and the SDK listener posts its results back
 * there. Every read and write of publisherInterstitialAd happens in runnables posted to
 * mainHandler, so loading, callbacks and cancel are ordered on one thread.
 */
package net.vallara.ads.adadapter.DfpInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdSdkManager;
import com.ralrilin.privacy.AdmobAdListener;
import com.ralrilin.privacy.AdmobInterstitialAd2;
import com.ralrilin.privacy.AdmobInterstitialView;
import com.ralrilin.privacy.AdmobRewardInitializer;
import com.ralrilin.privacy.AdmobRewardRequestBuilder;
import com.ralrilin.privacy.BaseAd;
import com.ralrilin.privacy.ConfigReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class DfpInterstitialAdapter extends AcbInterstitialAdapter {

    private static final String logTag = DfpInterstitialAdapter.class.getSimpleName();

    /**
     * View for the direct-mode request in flight: created in loadAd's posted runnable and set back
     * to null once an ad is loaded or the load is cancelled.
     */
    AdmobInterstitialView publisherInterstitialAd;

    /**
     * Holds one sub-adapter per mediated vendor entry that AdAdapter.createAdapter could build; it
     * stays empty in direct mode.
     */
    private List<AdAdapter> adapters;
    /**
     * True whenever extras hold a non-empty "mediatedVendor" list, even if no sub-adapter could be
     * created; loadAd then fails with error 17 instead of falling back to a direct load.
     */
    private boolean mediatedVendorAdapter;

    public DfpInterstitialAdapter(final Context context, final AdPlacement placement) {
        super(context, placement);
        final AdPlacement adContext = placement;

        // Sub-adapters for the mediated vendors
        List<AdAdapter> adapterList = new ArrayList<>();
        // Each entry must be a map with an "ids" list of strings; both are changed in place, so
        // the placement's own config data gains the "mediateVendor" tag and the extra id.
        List mediatedList = ConfigReader.getList(adContext.extras, "mediatedVendor");
        if (mediatedList != null && mediatedList.size() > 0) {
            mediatedVendorAdapter = true;
            for (int i = 0; i < mediatedList.size(); i++) {
                Map<String, Object> ids = (Map<String, Object>) mediatedList.get(i);
                ids.put("mediateVendor", "DFP");
                List<String> idList = (List<String>) ids.get("ids");
                // Appends the parent's first placement id to each vendor's ids; skipped if
                // placementIds is empty, which loadAd then reports as a failure.
                if (config.placementIds.length > 0) {
                    idList.add(config.placementIds[0]);
                }
                // The sub-placement keeps the parent's placementName and adType but takes its
                // vendor and ids from the entry map.
                final AdPlacement subContext = AdPlacement.create(ids, adContext.placementName, adContext.adType);
                AdAdapter adapter = AdAdapter.createAdapter(context, subContext);
                if (adapter != null) {
                    // Only a non-null ads list with a null error counts as success; any other
                    // pair, including both null, is reported as a failure carrying that error.
                    adapter.loadCallback = new AdAdapter.LoadCallback() {
                        @Override
                        public final void onResult(List<BaseAd> ads, AdError2 error) {
                            if (ads != null && error == null) {
                                notifyLoadFinished(ads);
                            } else {
                                notifyLoadFailed(error);
                            }
                        }
                    };
                    adapterList.add(adapter);
                } else {
                    AdLog.debug(logTag, subContext.vendor.name + " create failed!");
                }
            }
        } else {
            mediatedVendorAdapter = false;
        }
        AdLog.debug(logTag, "isMediatedVendorAdapter: " + mediatedVendorAdapter);
        adapters = adapterList;
    }

    public static boolean initSDK(Context context) {
        // Returns false below API 14, and also when the wrapper classes can't be loaded, because
        // referencing a missing class throws an Error that is caught below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
            return false;
        }
        try {
            AdmobInterstitialView.class.getName();
            AdmobRewardRequestBuilder.class.getName();
            return true;
        } catch (Error error) {
            return false;
        }
    }

    public static void initializeSDK(final Application app, final Runnable completion) {
        // Uses the same AdmobRewardInitializer as the native adapter, so isReady reports one
        // readiness state for both.
        AdmobRewardInitializer.initialize(app, completion, workerHandler);
    }

    @Override
    public boolean isReady() {
        return AdmobRewardInitializer.isReady();
    }

    @Override
    public void init() {
        config.setCacheConfig(3600, 100, 5);
    }

    @Override
    public final void loadAd() {
        // Checked first, so neither mode starts without a placement id.
        if (config.placementIds.length <= 0) {
            AdLog.debug(logTag, this.getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
            return;
        }

        if (this.mediatedVendorAdapter) {
            if (adapters.size() > 0) {
                // Only the first sub-adapter is started here, and its load callback completes this
                // adapter's load.
                this.adapters.get(0).load();
            } else {
                notifyLoadFailed(AdErrorCodes.createError(17));
            }
        } else {
            // The view is created and the request built on the main thread; SDK callbacks are
            // posted back to mainHandler so notify calls and cancel's clearing run in order.
            mainHandler.post(new Runnable() {
                public final void run() {
                    publisherInterstitialAd = new AdmobInterstitialView(context);
                    publisherInterstitialAd.delegate.setAdUnitId(config.placementIds[0]);
                    publisherInterstitialAd.setAdListener(new AdmobAdListener() {
                        @Override
                        public final void onAdFailedToLoad(final int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    notifyLoadFailed(AdErrorCodes.createInternalError(config.vendor.name, errorCode));
                                }
                            });
                        }

                        @Override
                        public final void onAdLoaded() {
                            super.onAdLoaded();
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The field is null here if cancel's posted runnable ran
                                    // before this one, and that case is reported as error 0.
                                    if (publisherInterstitialAd != null) {
                                        List<BaseAd> list = new ArrayList<>();
                                        list.add(new AdmobInterstitialAd2(config, publisherInterstitialAd));
                                        // The listener is detached and the field cleared so a
                                        // later cancel leaves alone the view now owned by the
                                        // returned AdmobInterstitialAd2.
                                        publisherInterstitialAd.setAdListener(null);
                                        publisherInterstitialAd = null;
                                        notifyLoadFinished(list);
                                    } else {
                                        notifyLoadFailed(AdErrorCodes.createError(0, "publisherInterstitialAd is null"));
                                    }
                                }
                            });
                        }
                    });

                    AdmobRewardRequestBuilder.Builder requestBuilder = new AdmobRewardRequestBuilder.Builder();

                    // Without consent only non-personalized ads are requested
                    if (!AdSdkManager.holder.getInstance().isConsentGranted()) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }

                    String contentUrl = ConfigReader.getString(config.extras, null, "contentUrl");
                    if (!TextUtils.isEmpty(contentUrl)) {
                        requestBuilder.setContentUrl(contentUrl);
                    }

                    // In debug builds a non-empty second placement id is used as a test device id,
                    // added together with a fixed id.
                    if (AdLog.isDebugging()) {
                        if (config.placementIds.length > 1) {
                            String debugDeviceId = config.placementIds[1];
                            if (!TextUtils.isEmpty(debugDeviceId)) {
                                requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(debugDeviceId);
                            }
                        }
                    }

                    // Any Exception or Error thrown when the request is sent is reported as error
                    // 9 with its text.
                    try {
                        publisherInterstitialAd.delegate.loadAd(requestBuilder.build().request);
                    } catch (Exception | Error e) {
                        notifyLoadFailed(AdErrorCodes.createError(9, e.toString()));
                    }
                }
            });
        }
    }

    @Override
    public final void cancel() {
        // Sub-adapters are cancelled first; the view is then detached on the main thread, after
        // any runnables already posted there.
        for (int i = 0; i < this.adapters.size(); i++) {
            AdAdapter adapter = this.adapters.get(i);
            adapter.cancel();
        }
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (publisherInterstitialAd != null) {
                    publisherInterstitialAd.setAdListener(null);
                    publisherInterstitialAd = null;
                }
            }
        });
        super.cancel();
    }
}
