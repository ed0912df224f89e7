/*
 * Loads one Facebook rewarded video for the placement's first id and reports it to the base
 * adapter as a one-element list, or reports a failure. loadAd creates the SDK ad, attaches the
 * shared listener and starts the load; the SDK's success callback is reposted to the Handler
 * created in loadAd, where the FacebookRewardedAd is built. The rewardedVideoAd field is the
 * shared state: loadAd sets it, a successful load clears it after wrapping it, and cancel destroys
 * whatever is still held. The static initSDK only checks that the SDK classes resolve and that the
 * OS level is high enough.
 */
package net.vallara.ads.adadapter.FacebookRewardedVideoAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.FacebookRewardedAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbRewardAdapter;

/**
 * Wraps a Facebook RewardedVideoAd. A load produces at most one ad, handed on as a
 * FacebookRewardedAd.
 */
public class FacebookRewardedVideoAdapter extends AcbRewardAdapter {
    /**
     * Holds the SDK ad from loadAd until it is wrapped or cancelled; onAdLoaded treats null as
     * failure, so a cancel that runs before the posted runnable turns a late success into
     * createError(20).
     */
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    /**
     * Made with new Handler() inside loadAd, so it binds to the Looper of the thread that called
     * loadAd and moves onAdLoaded work onto that thread.
     */
    private Handler handler;

    public FacebookRewardedVideoAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }

    /**
     * One listener instance is reused for every load; only onError and onAdLoaded act, and the
     * click, impression, completion and close callbacks do nothing here.
     */
    private com.facebook.ads.RewardedVideoAdListener adListener = new com.facebook.ads.RewardedVideoAdListener() {
        @Override
        public final void onError(Ad ad, AdError adError) {
            AdLog.debug("FacebookRewardAdapter", adError.getErrorMessage());
            // Errors are reported straight from the SDK callback and are not posted to the
            // handler.
            notifyLoadFailed(AdErrorCodes.createInternalError("Facebook Rewarded Video", adError.getErrorMessage()));
        }

        @Override
        public final void onAdLoaded(final Ad ad) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (AdLog.isDebugging()) {
                        AdLog.debug("FacebookRewardAdapter", "onAdLoaded(), ad = " + ad);
                    }
                    if (ad == null || rewardedVideoAd == null) {
                        AdLog.debug("FacebookRewardAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyLoadFailed(AdErrorCodes.createError(20));
                    } else {
                        AdLog.debug("FacebookRewardAdapter", "onAdLoaded(), Load Success, Facebook!");
                        FacebookRewardedAd AdMobRewardInstance = new FacebookRewardedAd(config, rewardedVideoAd);
                        List list = new ArrayList<>();
                        list.add(AdMobRewardInstance);

                        // Clearing the field gives ownership of the SDK object to the
                        // FacebookRewardedAd, so a later cancel() will not destroy an ad already
                        // handed out.
                        rewardedVideoAd = null;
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
        public final void onRewardedVideoCompleted() {

        }

        @Override
        public final void onRewardedVideoClosed() {

        }
    };

    /**
     * Touching the two class objects forces them to load, so an absent Facebook SDK raises an
     * Error (such as NoClassDefFoundError) that is caught and returned as false instead of
     * crashing.
     */
    public static boolean initSDK(Context context) {
        boolean result = false;
        try {
            RewardedVideoAd.class.getSimpleName();
            RewardedVideoAdListener.class.getSimpleName();
        } catch (Error err) {
            return result;
        }

        // ICE_CREAM_SANDWICH_MR1 is API level 15; older devices log and return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.debug("FacebookRewardAdapter", "create Ad, FACEBOOK, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public final void init() {
        config.setCacheConfig(3600, 2, 1);
    }

    @Override
    public final void loadAd() {
        // Without a placement id no SDK ad can be built, so the method fails with code 15 and
        // returns before creating anything.
        if (config.placementIds.length <= 0) {
            AdLog.debug("FacebookRewardAdapter", "Facebook reward Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
            return;
        }
        AdLog.debug("FacebookRewardAdapter", "facebook reward adapter on loading");
        rewardedVideoAd = new RewardedVideoAd(context, config.placementIds[0]);
        rewardedVideoAd.setAdListener(adListener);

        // In debug logging mode, a second placement id, if one exists, is registered as a Facebook
        // test device id rather than used as a placement.
        if (AdLog.isDebugging() && config.placementIds.length > 1) {
            AdSettings.addTestDevice(config.placementIds[1]);
        }
        // Exceptions and Errors thrown synchronously by the SDK load become a load failure that
        // carries the stack trace text, so the caller still gets a result.
        try {
            rewardedVideoAd.loadAd();
        } catch (Exception | Error e) {
            notifyLoadFailed(AdErrorCodes.createError(9,
                "Unexpected exception " + Log.getStackTraceString(e)));
        }

        handler = new Handler();
    }

    @Override
    public final void cancel() {
        AdLog.debug("FacebookRewardAdapter", "facebook reward adapter cancelled");
        // Only an ad not yet handed out is destroyed here; one already wrapped was cleared on
        // success and is left alone.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.cancel();
    }
}
