/*
 * Loads a Facebook interstitial and returns it wrapped as a FacebookInterstitialAd. loadAd creates
 * the SDK ad, attaches one shared listener and starts the load. A success is handed to a handler
 * created on the thread that called loadAd, and the result is built and reported there.
 * interstitialAd is shared by loadAd, the listener and cancel; it holds the pending ad until the
 * ad is either reported or destroyed.
 */
package net.vallara.ads.adadapter.FacebookInterstitialAdapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.FacebookInterstitialAd;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class FacebookInterstitialAdapter extends AcbInterstitialAdapter {

    /**
     * Devices below ICE_CREAM_SANDWICH_MR1 are rejected.
     */
    public static boolean initSDK(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("FacebookInterstitialAdapter", "create Ad, FACEBOOK, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }
    /**
     * The ad whose load is in progress; it is set to null once it is handed to a result or
     * destroyed by cancel.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    private Handler handler;
    /**
     * One listener instance serves every load of this adapter; it reads interstitialAd when the
     * callback fires, not when the load began.
     */
    private com.facebook.ads.InterstitialAdListener adListener = new com.facebook.ads.InterstitialAdListener() {

        @Override
        public void onError(final com.facebook.ads.Ad ad, final AdError adError) {
            // Errors are reported straight from the SDK callback without going through the
            // handler.
            notifyLoadFailed(AdErrorCodes.createInternalError("Facebook Interstitial", adError.getErrorMessage()));
        }

        @Override
        public void onAdLoaded(final Ad ad) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AdLog.isDebugging()) {
                        AdLog.debug("FacebookInterstitialAdapter", "onAdLoaded(), ad = " + String.valueOf(ad));
                    }

                    // A null interstitialAd here means the result was already taken, the load was
                    // cancelled or the ad was never created, and it is reported as error 20.
                    if (ad == null || interstitialAd ==null) {
                        AdLog.debug("FacebookInterstitialAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyLoadFailed(AdErrorCodes.createError(20));
                        return;
                    }

                    AdLog.debug("FacebookInterstitialAdapter", "onAdLoaded(), Load Success, Facebook!");
                    FacebookInterstitialAd interstitialAd1 = new FacebookInterstitialAd(config, interstitialAd);
                    ArrayList baseAdList = new ArrayList<>();
                    baseAdList.add(interstitialAd1);

                    // Cleared before notifying, so cancel will not destroy the ad now owned by the
                    // reported result.
                    interstitialAd = null;

                    notifyLoadFinished(baseAdList);
                }
            });
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    public FacebookInterstitialAdapter(Context context, AdPlacement data) {
        super(context, data);
    }

    @Override
    public final void init() {
        // Caches with the values 3600, 100 and 5.
        config.setCacheConfig(3600, 100, 5);
    }

    @Override
    public final void loadAd() {

        // A config with no placement ids fails with error 15, and no ad object is created.
        if (config.placementIds.length <= 0) {
            AdLog.debug("Facebook Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
            return;
        }

        // Each call builds a new ad for the first placement id, replacing the reference to any
        // earlier one.
        interstitialAd = new com.facebook.ads.InterstitialAd(context, config.placementIds[0]);
        interstitialAd.setAdListener(adListener);


        try {
            // Starts the SDK's load; the listener hears how it ended.
            interstitialAd.loadAd();
        } catch (Throwable e) {
            notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
        }
        // Bound to the looper of the thread that called loadAd, which is where onAdLoaded posts
        // its work.
        handler = new Handler();
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Destroys only an ad that has not yet been handed out; a reported ad has already been
        // cleared from this field.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
