/*
 * Loads one native ad through AdmobAdLoader for the placement's first id and wraps the result in
 * AdmobNativeAd2. The constructor reads primaryViewOption and videoStartMuted from extras, and
 * loadAd uses them to request image URLs or video options, then registers a listener for each
 * configured category (app install, content). A single adListener instance is given both to the
 * loader and to every wrapped ad, and it reports load failures, clicks and release. The nativeAd
 * field links the most recently loaded ad to click reporting until onAdReleased clears it.
 */
package net.vallara.ads.adadapter.DfpNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdSdkManager;
import com.ralrilin.privacy.AdmobAdLoader;
import com.ralrilin.privacy.AdmobContentAd;
import com.ralrilin.privacy.AdmobInstallAd;
import com.ralrilin.privacy.AdmobNativeAd2;
import com.ralrilin.privacy.AdmobNativeAdOptions;
import com.ralrilin.privacy.AdmobRewardInitializer;
import com.ralrilin.privacy.AdmobRewardRequestBuilder;
import com.ralrilin.privacy.AdmobVideoOptions;
import com.ralrilin.privacy.ConfigReader;
import com.ralrilin.privacy.NativeAdListener2;

import java.util.ArrayList;

public class DfpNativeAdapter extends AdAdapter {

    private String logTag = "AcbLog.DfpNativeAdapter";
    /**
     * Most recently loaded ad; each new load replaces it, so onAdLeftApplication always reports
     * clicks against the latest one.
     */
    private AdmobNativeAd2 nativeAd;

    /**
     * Defaults to true when extras have no "videoStartMuted"; only used when the primary view
     * isn't an image view.
     */
    private boolean videoStartMuted;
    private int primaryViewOption;

    private AdmobAdLoader adLoader;

    public DfpNativeAdapter(final Context context, final AdPlacement placement) {
        super(context, placement);
        // Both options are read once here, so later changes to extras don't affect loads.
        primaryViewOption = AdmobNativeAd2.ViewType.fromString(
                ConfigReader.getString(config.extras, null, new String[]{"primaryViewOption"})
        );
        videoStartMuted = ConfigReader.getBoolean(config.extras, true, new String[]{"videoStartMuted"});
    }

    /**
     * Referencing the loader class throws an Error when the SDK is absent, which is caught and
     * turned into false.
     */
    public static boolean initSDK(Context context) {
        try {
            AdmobAdLoader.class.getSimpleName();
            return true;
        } catch (Error error) {
            return false;
        }
    }

    public static void initializeSDK(final Application app, final Runnable completion) {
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
        try {
            // Fails with error 15 before any builder is created when there is no placement id.
            if (config.placementIds.length <= 0) {
                AdLog.debug(logTag, "onLoad must have plamentId");
                notifyLoadFailed(AdErrorCodes.createError(15));
                return;
            }

            AdmobNativeAdOptions.Builder optionsBuilder = new AdmobNativeAdOptions.Builder();
            optionsBuilder.requestMultipleImages = false;
            optionsBuilder.imageOrientation = 2;
            optionsBuilder.adChoicesPlacement = 1;
            // In image-view mode image URLs are requested and no video options are set; every
            // other view type gets video options carrying the muted flag.
            if (this.primaryViewOption == AdmobNativeAd2.ViewType.IMAGE_VIEW) {
                optionsBuilder.returnUrlsForImageAssets = true;
            } else {
                AdmobVideoOptions.Builder mediaOptionsBuilder = new AdmobVideoOptions.Builder();
                mediaOptionsBuilder.startMuted = this.videoStartMuted;
                optionsBuilder.videoOptions = mediaOptionsBuilder.build();
            }

            AdmobNativeAdOptions adOptions = optionsBuilder.build();

            try {
                // If neither category is configured, no ad-type listener is registered and the
                // loader is built with only adListener attached.
                AdmobAdLoader.Builder loaderBuilder = new AdmobAdLoader.Builder(context, config.placementIds[0]);

                // app install
                if (config.hasCategory(1)) {
                    AdLog.debug("Admob load categogy : app");
                    loaderBuilder.forAppInstallAd(new AdmobInstallAd.LoadListener() {
                        @Override
                        public final void onAppInstallAdLoaded(final AdmobInstallAd adAppInstallAd) {
                            AdLog.debug(logTag, "onAppInstallAdLoaded()");
                            if (adAppInstallAd == null) {
                                notifyLoadFailed(AdErrorCodes.createError(20));
                            } else {
                                // Content-ad slot is null here; the content listener below fills
                                // the other slot instead, so each wrapper holds exactly one ad
                                // kind.
                                nativeAd = new AdmobNativeAd2(config, null, adAppInstallAd, primaryViewOption, adListener);
                                ArrayList list = new ArrayList<>();
                                list.add(nativeAd);
                                notifyLoadFinished(list);
                            }
                        }
                    });
                }

                // content
                if (config.hasCategory(2)) {
                    AdLog.debug("Admob load categogy : link");
                    loaderBuilder.forContentAd(new AdmobContentAd.LoadListener() {
                        @Override
                        public final void onContentAdLoaded(final AdmobContentAd adContentAd) {
                            AdLog.debug(logTag, "onContentAdLoaded()");
                            if (adContentAd == null) {
                                notifyLoadFailed(AdErrorCodes.createError(20));
                            } else {
                                nativeAd = new AdmobNativeAd2(config, adContentAd, null, primaryViewOption, adListener);
                                ArrayList list = new ArrayList<>();
                                list.add(nativeAd);
                                notifyLoadFinished(list);
                            }
                        }
                    });
                }

                // adListener supplies failure, click and release callbacks; a NullPointerException
                // while building is reported as error 9 with its stack trace, and no request is
                // sent.
                adLoader = loaderBuilder.withAdListener(adListener).withNativeAdOptions(adOptions).build();
            } catch (NullPointerException e) {
                notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                return;
            }


            AdmobRewardRequestBuilder.Builder builder = new AdmobRewardRequestBuilder.Builder();

            // Without consent only non-personalized ads are requested
            if (!AdSdkManager.holder.getInstance().isConsentGranted()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            String contentUrl = ConfigReader.getString(config.extras, null, "contentUrl");
            if (!TextUtils.isEmpty(contentUrl)) {
                builder.setContentUrl(contentUrl);
            }

            // In debug builds a non-empty second placement id is used as the test device;
            // otherwise a fixed id is used.
            if (AdLog.isDebugging()) {
                if (config.placementIds.length > 1 && !TextUtils.isEmpty(config.placementIds[1])) {
                    builder.addTestDevice(config.placementIds[1]);
                } else {
                    builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                }
            }

            // Results arrive asynchronously through the category listeners or
            // adListener.onAdFailedToLoad.
            adLoader.loadAd(builder.build().request);


        } catch (Throwable throwable) {
            // Anything else thrown in loadAd, including Errors from missing SDK classes, is
            // reported as error 9 with its text.
            notifyLoadFailed(AdErrorCodes.createError(9, throwable.toString()));
        }
    }

    /**
     * Field initializer, so it is assigned after super(context, placement) returns and before the
     * constructor body runs.
     */
    NativeAdListener2 adListener = new NativeAdListener2() {
        @Override
        public final void onAdLeftApplication() {
            AdLog.debug(logTag, "onAdLeftApplication(), The Ad Is Clicked.");
            if (nativeAd != null) {
                nativeAd.reportClick();
            }
        }

        @Override
        public final void onAdClosed() {
            AdLog.debug(logTag, "onAdClosed()");
        }

        @Override
        public final void onAdFailedToLoad(final int i) {
            AdLog.debug(logTag, "onAdFailedToLoad(), Admob Native Ad Request Failed! error code = " + i);
            // SDK failures carry the fixed vendor label "Dfp Native" and the SDK's own error code.
            notifyLoadFailed(AdErrorCodes.createInternalError("Dfp Native", i));
        }

        @Override
        public final void onAdOpened() {
            AdLog.debug(logTag, "onAdOpened()");
        }

        @Override
        public final void onAdReleased() {
            // Drops the reference so later onAdLeftApplication calls don't report clicks on a
            // released ad.
            nativeAd = null;
        }
    };
}
