/*
 * Runs a two-step bidding flow for a Facebook interstitial. requestBid asks Facebook's bidding API
 * for a bid on the first placement id, reports the price or a failure through the
 * BidCallbackDispatcher, and holds a successful FBAdBidResponse under an expiry timer that reports
 * it as lost if it is never used. startLoad exposes the held price; loadAd then claims the bid
 * with notifyWin, loads the interstitial from the bid payload and hands out a
 * FacebookInterstitialAd carrying the price as its cpm. Most changes to bidResponse,
 * interstitialAd and timeoutTimer run in runnables posted to mainHandler, which orders them;
 * cancel reports a held bid as lost and destroys an ad that has not been handed out.
 */
package net.vallara.ads.adadapter.FacebookbidInterstitialAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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
import com.ralrilin.privacy.FacebookInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookbidInterstitialAdapter extends AdAdapter implements BiddingAdapter {

    private String logTag = "AcbLog.FacebookbidInterstitialAdapter";

    public FacebookbidInterstitialAdapter(Context context, AdPlacement config) {
        super(context, config);
    }

    /**
     * The bid held between a successful requestBid and loadAd; null means there is no usable bid.
     * loadAd reports a win before dropping it, while cancel, a new requestBid and the expiry timer
     * report a loss before dropping it.
     */
    private FBAdBidResponse bidResponse;

    /**
     * Set in loadAd; cleared when it is wrapped on success or destroyed by cancel.
     */
    private InterstitialAd interstitialAd;

    public static boolean initSDK(Context context) {
        // Unlike the rewarded adapter, only the API level (15) is checked here, not whether the
        // SDK classes resolve.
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
        // Posting to mainHandler orders this step after any pending bid result, expiry or cancel
        // work, so the bid cannot be cleared halfway through.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Fails at once when no bid is held: none was requested, the bid failed, or it was
                // already expired, cancelled or used.
                if (bidResponse == null) {
                    notifyLoadFailed(AdErrorCodes.createInternalError("FacebookBidInterstitial", "facebook bid response is null"));
                } else {
                    // The price is read before bidResponse is cleared at the end of this runnable,
                    // so the later load callback can still stamp it on the ad.
                    final double price = bidResponse.getPrice();
                    bidResponse.notifyWin();
                    interstitialAd = new InterstitialAd(context, bidResponse.getPlacementId());
                    // Created inside the mainHandler runnable, so onAdLoaded work is sent back to
                    // mainHandler's thread.
                    final Handler callbackHandler = new Handler();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public final void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public final void onInterstitialDismissed(Ad ad) {

                        }

                        @Override
                        public final void onError(Ad ad, AdError adError) {
                            // Load errors go straight to notifyLoadFailed from the SDK callback.
                            notifyLoadFailed(AdErrorCodes.createInternalError("FacebookBidInterstital", adError.getErrorMessage()));
                        }

                        @Override
                        public final void onAdLoaded(final Ad ad) {
                            callbackHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (AdLog.isDebugging()) {
                                        AdLog.debug(logTag, "onAdLoaded(), ad = " + ad);
                                    }
                                    // interstitialAd is null when cancel ran between the SDK
                                    // callback and this runnable.
                                    if (interstitialAd == null || ad == null) {
                                        notifyLoadFailed(AdErrorCodes.createError(20));
                                    } else {
                                        FacebookInterstitialAd adFacebookInterstitialAd = new FacebookInterstitialAd(config, interstitialAd);
                                        List<BaseAd> list = new ArrayList<>();
                                        // The bid price becomes the ad's cpm; for example a price
                                        // of 2.5 gives cpm 2.5f after the cast to float.
                                        adFacebookInterstitialAd.cpm = (float) price;
                                        list.add(adFacebookInterstitialAd);
                                        // Clearing the field hands the SDK ad to the wrapper, so a
                                        // later cancel will not destroy an ad already handed out.
                                        interstitialAd = null;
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

                    });
                    // The payload ties this load to the bid just won; the bid is then dropped, so
                    // a second loadAd fails and cancel will not report a loss for a bid already
                    // won.
                    interstitialAd.loadAdFromBid(bidResponse.getPayload());
                    bidResponse = null;
                }
            }
        });
    }

    @Override
    public final void cancel() {
        // super.cancel runs at once, but the SDK cleanup is posted so that it runs after any load
        // or bid work already queued on mainHandler.
        super.cancel();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (bidResponse != null) {
                    bidResponse.notifyLoss();
                    bidResponse = null;
                }
            }
        });
    }


    /**
     * Forwards bid success or failure to the callback given in setBidCallback.
     */
    private BidCallbackDispatcher loadCallback2 = new BidCallbackDispatcher();

    @Override
    public final void setBidCallback(BidCallback callback) {
        loadCallback2.setCallback(callback);
    }

    @Override
    public final double startLoad() {
        // Returns -1 while no bid is held, otherwise the held bid's price; nothing is loaded here.
        return bidResponse == null ? -1 : bidResponse.getPrice();
    }

    @Override
    public final void requestBid() {
        reportBid();
        String appId = RemoteConfig.getString("", new String[]{"adAdapter", "facebookbidinterstitial", "appid"});
        // A missing app id or placement id is reported through the bid callback with code 15, not
        // through notifyLoadFailed.
        if (TextUtils.isEmpty(appId) || config.placementIds.length <= 0) {
            loadCallback2.notifyFailed(this, AdErrorCodes.createError(15));
            return;
        }
        // timeoutTimer is either a pending request timeout or the previous bid's expiry timer;
        // cancelling it stops the earlier one from firing against this new request.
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
        // If no bid response arrives within getLoadTimeout(), the bid callback receives failure
        // code 19.
        timeoutTimer = new CancelableTimer();
        timeoutTimer.schedule(new Runnable() {
            @Override
            public final void run() {
                loadCallback2.notifyFailed(FacebookbidInterstitialAdapter.this,
                        AdErrorCodes.createError(19));
            }
        }, getLoadTimeout());
        new FBAdBidRequest(context, appId, config.placementIds[0],
                FBAdBidFormat.INTERSTITIAL).getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public final void handleBidResponse(final FBAdBidResponse bidResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // An arriving response, successful or not, stops the request timeout.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                        // On success the bid is stored, its price is reported, and an expiry timer
                        // on mainHandler reports the bid as lost and drops it if loadAd has not
                        // claimed it by then.
                        if (bidResponse.isSuccess()) {
                            FacebookbidInterstitialAdapter.this.bidResponse = bidResponse;
                            loadCallback2.notifySucceeded(FacebookbidInterstitialAdapter.this,
                                    FacebookbidInterstitialAdapter.this.bidResponse.getPrice());
                            timeoutTimer = new CancelableTimer();
                            // The expiry delay comes from the
                            // adAdapter/facebookbidinterstitial/bidresponseexpiretime
                            // remote-config key, with 1800000 passed as the fallback argument.
                            timeoutTimer.scheduleOn(RemoteConfig.getInt(1800000,
                                    new String[]{"adAdapter", "facebookbidinterstitial",
                                    "bidresponseexpiretime"}), mainHandler, new Runnable() {
                                @Override
                                public final void run() {
                                    if (FacebookbidInterstitialAdapter.this.bidResponse != null) {
                                        FacebookbidInterstitialAdapter.this.bidResponse.notifyLoss();
                                        FacebookbidInterstitialAdapter.this.bidResponse = null;
                                    }
                                }
                            });
                        } else {
                            // A failed bid carries the vendor name from the placement config.
                            loadCallback2.notifyFailed(FacebookbidInterstitialAdapter.this,
                                    AdErrorCodes.createInternalError(config.vendor.name, "bid Fail"));
                        }
                    }
                });
            }
        });
    }

}
