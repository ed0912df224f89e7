/*
 * Loads a Facebook native ad and returns it wrapped as a FacebookNativeAd, together with the
 * primary-view option read from the placement extras. loadAd builds the SDK ad on a wrapped
 * context, attaches a listener and starts the load, with media caching chosen from the cache
 * config. A success is passed to a handler on the thread that called loadAd, and the result is
 * built there. nativeAd is shared by loadAd, the listener and cancel, and it holds the pending ad
 * until the ad is reported or destroyed.
 */
package net.vallara.ads.adadapter.FacebookNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.FacebookNativeAd;

import java.util.ArrayList;
import java.util.EnumSet;

public class FacebookNativeAdapter extends AdAdapter {

    private Handler handler;
    private NativeAd nativeAd;
    private String logTag = "AcbLog.FacebookAdapter";
    /**
     * This starting value is always replaced in the constructor.
     */
    private String primaryView = "IMAGEVIEW";

    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! Facebook support version is 15");
            return false;
        }

        return true;
    }

    public FacebookNativeAdapter(Context context, AdPlacement data) {
        super(context, data);
        // Takes the primaryViewOption extra as a String; when that value is null or empty,
        // "MEDIAVIEW" is used instead.
        primaryView = (String) data.extras.get("primaryViewOption");
        if (TextUtils.isEmpty(primaryView))
            primaryView = "MEDIAVIEW";
        AdLog.debug(primaryView);
    }

    @Override
    public final void init() {
        // Priority of 100, five times the banner adapter's 20.
        config.setDefaultPriority(100);
    }

    @Override
    public final void loadAd() {

        // A config with no placement ids fails with error 15 before the SDK ad is created.
        if (config.placementIds.length <= 0) {
            AdLog.debug("Facebook Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
            return;
        }

        // The SDK ad is built on this wrapper rather than on the adapter's context.
        KeyguardSafeContext ksc = new KeyguardSafeContext(context);
        nativeAd = new NativeAd(ksc, config.placementIds[0]);
        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

            @Override
            public void onError(final com.facebook.ads.Ad ad, final AdError adError) {
                // Errors are reported straight from the SDK callback without going through the
                // handler.
                notifyLoadFailed(AdErrorCodes.createInternalError("Facebook Native", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (AdLog.isDebugging()) {
                            AdLog.debug(logTag, "onAdLoaded(), ad = " + String.valueOf(ad));
                        }

                        // A null nativeAd means cancel already destroyed the ad or its result was
                        // already taken, and the load is reported as error 20.
                        if (ad == null || nativeAd == null) {
                            AdLog.debug(logTag, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                            notifyLoadFailed(AdErrorCodes.createError(20));
                            return;
                        }

                        AdLog.debug(logTag, "onAdLoaded(), Load Success, Facebook!");
                        // The primary-view option read in the constructor is passed on to the ad.
                        FacebookNativeAd baseAd = new FacebookNativeAd(config, nativeAd, primaryView);
                        ArrayList baseAdList = new ArrayList<>();
                        baseAdList.add(baseAd);

                        // Cleared before notifying, so cancel will not destroy the ad now owned by
                        // the reported result.
                        nativeAd = null;

                        notifyLoadFinished(baseAdList);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        if (AdLog.isDebugging()) {
            // In debug builds only, an optional second placement id is registered as a test
            // device.
            if (config.placementIds.length > 1 && !TextUtils.isEmpty(config.placementIds[1])) {
                AdSettings.addTestDevice(config.placementIds[1]);
            }
        }

        try {
            boolean isPreCacheImage = config.cacheConfig.preCacheImage;
            boolean isPreCacheVideo = config.cacheConfig.preCacheVideo;
            AdLog.debug(logTag, "isPreCacheImage" + isPreCacheImage);
            AdLog.debug(logTag, "isPreCacheVideo" + isPreCacheVideo);
            EnumSet.noneOf(NativeAdBase.MediaCacheFlag.class);
            // Starts the SDK's load, with the media cached ahead only when the config asks for it.
            if (isPreCacheImage == false && isPreCacheVideo == false) {
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
            } else {
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }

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
        // Destroys only an ad that has not yet been handed out.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
