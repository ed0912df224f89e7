/*
 * Loads one Facebook native banner ad for the first placement id and reports it through the base
 * adapter's notify calls. loadAd builds the NativeBannerAd on a keyguard-safe context, attaches a
 * listener and starts the load. A successful load is handled on the handler created in loadAd,
 * which wraps the ad in a one-element list and clears the field. Errors from the SDK or from
 * construction become load failures, and cancel destroys any ad still held.
 */
package net.vallara.ads.adadapter.FacebooknativeBannerAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.FacebookNativeBannerAd;
import com.ralrilin.privacy.BaseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that loads a single Facebook NativeBannerAd for the first placement id and hands it over
 * wrapped as one FacebookNativeBannerAd.
 */
public class FacebooknativeBannerAdapter extends AdAdapter {
    /**
     * Created in loadAd with no explicit looper, so it posts to the thread that called loadAd.
     */
    private Handler handler;

    /**
     * Holds the ad from construction until it is handed over in onAdLoaded or destroyed by cancel;
     * null means nothing is pending.
     */
    private NativeBannerAd nativeBannerAd;

    public FacebooknativeBannerAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! Facebook support version is 15");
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

        // An empty placement list fails at once with code 15, before any handler or ad is created.
        if (config.placementIds.length <= 0) {
            AdLog.debug("Facebook Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
        } else {
            handler = new Handler();
            try {
                AdAdapter.KeyguardSafeContext safeContext = new AdAdapter.KeyguardSafeContext(context);
                nativeBannerAd = new NativeBannerAd(safeContext, config.placementIds[0]);
                nativeBannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public final void onError(Ad ad, AdError error) {
                        // Unlike success, the failure is reported directly rather than posted
                        // through the handler.
                        notifyLoadFailed(AdErrorCodes.createInternalError("Facebook Native", error.getErrorMessage()));
                    }

                    @Override
                    public final void onAdLoaded(final Ad ad) {
                        // The wrapping and notification are deferred to the handler's thread
                        // rather than run inside the SDK callback.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (AdLog.isDebugging()) {
                                    AdLog.debug("FacebooknativeBannerAdapter", "onAdLoaded(), ad = " + ad);
                                }

                                // nativeBannerAd is null here if cancel ran between the SDK
                                // callback and this runnable, so a destroyed ad is reported as
                                // failure code 20 instead of being wrapped.
                                if (ad != null && nativeBannerAd != null) {
                                    AdLog.debug("FacebooknativeBannerAdapter", "onAdLoaded(), Load Success, Facebook!");
                                    FacebookNativeBannerAd adWrapper = new FacebookNativeBannerAd(config, nativeBannerAd);
                                    List<BaseAd> ads = new ArrayList<>();
                                    ads.add(adWrapper);
                                    // Clearing the field hands the ad to the wrapper, so a later
                                    // cancel does not destroy an ad already delivered.
                                    nativeBannerAd = null;
                                    notifyLoadFinished(ads);
                                } else {
                                    AdLog.debug("FacebooknativeBannerAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                                    notifyLoadFailed(AdErrorCodes.createError(20));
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
                nativeBannerAd.loadAd();

            } catch (Exception e) {
                // Any exception while constructing, configuring or starting the ad becomes failure
                // code 9 carrying the stack trace text.
                notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
            }
        }
    }

    @Override
    public final void cancel() {
        super.cancel();

        // Only an ad not yet handed over is destroyed; after a successful load the field is
        // already null.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
    }
}
