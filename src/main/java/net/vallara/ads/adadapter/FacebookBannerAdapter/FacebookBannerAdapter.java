/*
 * Loads a Facebook banner on the main thread and hands it back as a FacebookBannerAd. A placement
 * id and a supported banner size are required. loadAd and cancel share the adView field and do all
 * of their work through one main-looper handler, so the posts run in the order they were made. A
 * cancel that follows loadAd therefore destroys any view that the load created. The view stays in
 * adView only until its load result is reported.
 */
package net.vallara.ads.adadapter.FacebookBannerAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.BannerConfig;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.FacebookBannerAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class FacebookBannerAdapter extends AcbExpressAdapter {

    /**
     * Bound to the main looper, so the view is created, reported and destroyed on the UI thread no
     * matter which thread calls in.
     */
    private Handler handler;
    /**
     * Holds the view from its creation until the SDK reports success or the adapter is cancelled;
     * null means no load is pending.
     */
    private AdView adView = null;

    public static boolean initSDK(Context context) {
        // Devices below ICE_CREAM_SANDWICH_MR1 are rejected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            return false;
        }

        return true;
    }

    public FacebookBannerAdapter(Context context, AdPlacement data) {
        super(context, data);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void init() {
        config.setDefaultPriority(20);
    }

    @Override
    public final void loadAd() {
        // A config with no placement ids fails with error 15 before anything is posted.
        if (config.placementIds.length <= 0) {
            AdLog.debug("FacebookBanner Adapter onLoad() must have PlacementId");
            notifyLoadFailed(AdErrorCodes.createError(15));
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BannerConfig.Size size = ((BannerConfig)config).getSize();
                    AdSize facebookBannerSize = null;
                    // Only two sizes map to SDK sizes: 300x250 gives RECTANGLE_HEIGHT_250 and
                    // 320x50 gives BANNER_HEIGHT_50. Any other size, for example 728x90, fails
                    // with error 16 and no view is created.
                    if (size.width == 300 && size.height == 250){
                        facebookBannerSize = AdSize.RECTANGLE_HEIGHT_250;
                    } else if (size.width == 320 && size.height == 50){
                        facebookBannerSize = AdSize.BANNER_HEIGHT_50;
                    } else{
                        FacebookBannerAdapter.this.notifyLoadFailed(AdErrorCodes.createError(16));
                        return;
                    }
                    adView = new AdView(context, config.placementIds[0], facebookBannerSize);
                    adView.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Re-posts to the main looper so the result is read on the same thread
                            // that cancel uses to clear adView.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If cancel has already cleared adView, or the success was
                                    // already reported, nothing is reported.
                                    if (adView != null) {
                                        List list = new ArrayList<>();
                                        list.add(new FacebookBannerAd(config, adView));
                                        // Cleared before notifying, so a later cancel no longer
                                        // destroys the view now held by the reported ad.
                                        adView = null;
                                        notifyLoadFinished(list);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            AdLog.debug(FacebookBannerAdapter.class.getName(), "adLoader onFailure : " + adError.getErrorMessage());
                            // The failure is reported straight from the callback, and adView is
                            // left in place for cancel to destroy.
                            FacebookBannerAdapter.this.notifyLoadFailed(AdErrorCodes.createInternalError("Facebook Banner", adError.getErrorMessage()));
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });

                    if (AdLog.isDebugging()) {
                        // In debug builds only, an optional second placement id is registered as a
                        // test device.
                        if (config.placementIds.length > 1 && !TextUtils.isEmpty(config.placementIds[1])) {
                            AdSettings.addTestDevice(config.placementIds[1]);
                        }
                    }
                    try {
                        // Starts the SDK's load; the listener hears how it ended.
                        adView.loadAd();
                    } catch (Throwable e) {
                        FacebookBannerAdapter.this.notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                    }
                }
            });
        }
    }


    @Override
    public final void cancel() {
        super.cancel();
        // Posted rather than run directly, so it runs after any load runnable that is already
        // queued and destroys the view that runnable created.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView.setAdListener(null);
                    adView = null;
                }
            }
        });
    }
}
