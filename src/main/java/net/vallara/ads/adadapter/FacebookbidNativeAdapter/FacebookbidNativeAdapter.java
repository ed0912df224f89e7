/*
 * Runs a two-step bidding flow for a Facebook native ad. requestBid fetches a bid for the first
 * placement id through Facebook's bidding API, reports its price or a failure to the
 * BidCallbackDispatcher, and keeps a successful bid under an expiry timer that reports it lost
 * when it goes unused. loadAd later marks that bid won, loads a NativeAd from its payload and
 * reports a FacebookNativeAd whose cpm is the bid price. Work on bidResponse, nativeAd and
 * timeoutTimer is mostly posted to mainHandler so it is ordered; cancel destroys an unclaimed ad
 * and reports a held bid as lost.
 */
package net.vallara.ads.adadapter.FacebookbidNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.RemoteConfig;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.BaseAd;
import com.ralrilin.privacy.BidCallback;
import com.ralrilin.privacy.BidCallbackDispatcher;
import com.ralrilin.privacy.BiddingAdapter;
import com.ralrilin.privacy.CancelableTimer;
import com.ralrilin.privacy.FacebookNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookbidNativeAdapter extends AdAdapter implements BiddingAdapter {

    private String logTag = "AcbLog.FacebookbidNativeAdapter";

    public FacebookbidNativeAdapter(Context context, AdPlacement config) {
        super(context, config);
    }

    /**
     * Non-null only between a successful bid response and the next loadAd, cancel, new requestBid
     * or expiry, each of which reports a win or a loss before clearing it.
     */
    private FBAdBidResponse bidResponse;

    /**
     * Holds the SDK native ad while it loads; cleared on handoff or destroyed by cancel.
     */
    private NativeAd nativeAd;

    public static boolean initSDK(Context context) {
        // Only the API level (15) is checked; a missing SDK class is not tested for here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! " +
                    "Facebook support version is " + Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            return false;
        }
        return true;
    }

    @Override
    public final void init() {
        config.setDefaultPriority(100);
    }

    @Override
    public final void loadAd() {
        // Running on mainHandler keeps the bid read, the win report and the clearing of
        // bidResponse in one step, with no bid callback or expiry running in between.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // No held bid means failure at once, whether no bid was requested, the bid failed,
                // or it expired, was cancelled or was already used.
                if (bidResponse == null) {
                    notifyLoadFailed(AdErrorCodes.createInternalError("FacebookBidNative", "facebook bid response is null"));
                } else {
                    // The price is captured now because bidResponse is nulled before the ad
                    // finishes loading.
                    final double price = bidResponse.getPrice();
                    bidResponse.notifyWin();
                    nativeAd = new NativeAd(context, bidResponse.getPlacementId());
                    // Bound to mainHandler's thread because it is created inside that handler's
                    // runnable.
                    final Handler callbackHandler = new Handler();
                    nativeAd.setAdListener(new NativeAdListener() {

                        @Override
                        public final void onError(Ad ad, AdError adError) {
                            // Native load errors are reported directly from the SDK callback.
                            notifyLoadFailed(AdErrorCodes.createInternalError("FacebookBidNative", adError.getErrorMessage()));
                        }

                        @Override
                        public final void onAdLoaded(final Ad ad) {
                            callbackHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // A cancel that ran after the SDK success but before this
                                    // runnable leaves nativeAd null, and the load then fails with
                                    // code 20.
                                    if (nativeAd == null || ad == null) {
                                        AdLog.debug(logTag, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                                        notifyLoadFailed(AdErrorCodes.createError(20));
                                    } else {
                                        AdLog.debug(logTag, "onAdLoaded(), Load Success, Facebook!");
                                        FacebookNativeAd adFacebookNativeAd = new FacebookNativeAd(config, nativeAd, "");
                                        // The bid price is cast to float for cpm; for example 1.75
                                        // becomes 1.75f.
                                        adFacebookNativeAd.cpm = (float) price;
                                        List<BaseAd> list = new ArrayList<>();

                                        list.add(adFacebookNativeAd);
                                        // Once wrapped, the SDK ad belongs to the
                                        // FacebookNativeAd, so cancel must not destroy it.
                                        nativeAd = null;
                                        notifyLoadFinished(list);
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onAdClicked(Ad ad) {

                        }

                        @Override
                        public final void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public final void onMediaDownloaded(Ad ad) {

                        }
                    });
                    // Loading from the payload uses the bid just won; clearing bidResponse stops a
                    // repeat loadAd and keeps cancel from reporting a loss for it.
                    nativeAd.loadAdFromBid(bidResponse.getPayload());
                    bidResponse = null;
                }
            }
        });
    }

    @Override
    public final void cancel() {
        // The base cancel happens immediately; destroying the ad and reporting the lost bid wait
        // their turn on mainHandler.
        super.cancel();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                if (bidResponse != null) {
                    bidResponse.notifyLoss();
                    bidResponse = null;
                }
            }
        });
    }


    /**
     * Dispatches bid results to the callback installed by setBidCallback.
     */
    private BidCallbackDispatcher loadCallback3 = new BidCallbackDispatcher();

    @Override
    public final void setBidCallback(BidCallback callback) {
        loadCallback3.setCallback(callback);
    }

    @Override
    public final double startLoad() {
        // Yields -1 when no bid is held, or else the held bid's price.
        return bidResponse == null ? -1 : bidResponse.getPrice();
    }

    @Override
    public final void requestBid() {
        reportBid();
        String appId = RemoteConfig.getString("", new String[]{"adAdapter", "facebookbidnative", "appid"});
        // Without an app id from remote config or a placement id, the bid callback fails with code
        // 15 and no request is made.
        if (TextUtils.isEmpty(appId) || config.placementIds.length <= 0) {
            loadCallback3.notifyFailed(this, AdErrorCodes.createError(15));
            return;
        }
        // Stops whichever timer is active, either an earlier request timeout or a held bid's
        // expiry.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The older bid loses its expiry here, so it is reported as lost and dropped.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (bidResponse != null) {
                    bidResponse.notifyLoss();
                    bidResponse = null;
                }
            }
        });
        // The request timeout is getLoadTimeout(); if it fires before a response, the bid callback
        // gets code 19.
        timeoutTimer = new CancelableTimer();
        timeoutTimer.schedule(new Runnable() {
            @Override
            public final void run() {
                loadCallback3.notifyFailed(FacebookbidNativeAdapter.this, AdErrorCodes.createError(19));
            }
        }, getLoadTimeout());
        new FBAdBidRequest(context, appId, config.placementIds[0],
                FBAdBidFormat.NATIVE).getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public final void handleBidResponse(final FBAdBidResponse bidResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Any response, successful or failed, cancels the request timeout.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                        // A successful bid is stored and its price reported, then an expiry timer
                        // starts that will report it lost if loadAd has not used it.
                        if (bidResponse.isSuccess()) {
                            FacebookbidNativeAdapter.this.bidResponse = bidResponse;
                            loadCallback3.notifySucceeded(FacebookbidNativeAdapter.this,
                                    FacebookbidNativeAdapter.this.bidResponse.getPrice());
                            timeoutTimer = new CancelableTimer();
                            // The expiry delay is read from the
                            // adAdapter/facebookbidnative/bidresponseexpiretime remote-config key,
                            // with 1800000 given as the fallback argument.
                            timeoutTimer.scheduleOn(RemoteConfig.getInt(1800000,
                                    new String[]{"adAdapter", "facebookbidnative",
                                    "bidresponseexpiretime"}), mainHandler, new Runnable() {
                                @Override
                                public final void run() {
                                    if (FacebookbidNativeAdapter.this.bidResponse != null) {
                                        FacebookbidNativeAdapter.this.bidResponse.notifyLoss();
                                        FacebookbidNativeAdapter.this.bidResponse = null;
                                    }
                                }
                            });
                        } else {
                            // An unsuccessful bid fails with the placement's vendor name attached.
                            loadCallback3.notifyFailed(FacebookbidNativeAdapter.this,
                                    AdErrorCodes.createInternalError(config.vendor.name, "bid Fail"));
                        }
                    }
                });
            }
        });
    }

}
