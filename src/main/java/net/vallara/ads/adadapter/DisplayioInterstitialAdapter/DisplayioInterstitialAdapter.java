/*
 * Serves interstitials through the shared DisplayIO manager singleton. The static methods set
 * consent and start the manager once per application. Each adapter instance then asks the manager
 * for an ad under its first placement id and registers itself as the load listener. In cancel it
 * removes itself under that same id. Readiness follows the manager's initialized flag, not whether
 * an ad has been loaded.
 */
package net.vallara.ads.adadapter.DisplayioInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ralrilin.privacy.AdManager2;
import com.ralrilin.privacy.ConsentStatus;
import com.ralrilin.privacy.DisplayioInterstitialAd;
import com.ralrilin.privacy.DisplayioInterstitialManager;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.BaseRewardManager;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdLog;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class DisplayioInterstitialAdapter extends AcbInterstitialAdapter implements BaseRewardManager.LoadListener {
    public static void setConsent(boolean hasConsent) {
        // Maps the boolean to the two consent levels: true gives personalized ads and false gives
        // non-personalized ads, stamped with the current time.
        ConsentStatus status = hasConsent ? ConsentStatus.CONSENT_PERSONALIZED_ADS : ConsentStatus.CONSENT_NON_PERSONALIZED_ADS;
        AdManager2.getInstance().setConsent(status, "", System.currentTimeMillis());
    }

    public static boolean initSDK(Context context) {
        // Devices below GINGERBREAD are rejected, and every newer device passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! DisplayIO Interstitial support version is 9");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, final Runnable finishedCallback) {
        if (!initSDK(application)) {
            // On an unsupported device the callback still runs, so a caller waiting on
            // initialization is not left hanging.
            if (finishedCallback != null) {
                finishedCallback.run();
            }
            return;
        }
        // new Handler() binds to the looper of the thread calling this method, so that thread
        // needs a looper.
        DisplayioInterstitialManager.getInstance().initialize(application, workerHandler, new Handler(), finishedCallback);
    }

    public DisplayioInterstitialAdapter(Context context, AdPlacement data) {
        super(context, data);
    }

    @Override
    public final BaseRewardManager.AdEventListener createEventListener(AdPlacement data) {
        return new DisplayioInterstitialAd(data);
    }

    @Override
    public final boolean isReady() {
        // Reports true as soon as the manager has initialized, even before any ad for this
        // placement has been requested.
        return DisplayioInterstitialManager.getInstance().initialized;
    }

    @Override
    public final void init() {
        config.setCacheConfig(7200, 4, 1);
    }

    @Override
    public final void loadAd() {
        // Only the first placement id is used; a missing or empty one fails the load at once with
        // error 15.
        if (config.placementIds.length > 0 && !TextUtils.isEmpty(config.placementIds[0])) {
            DisplayioInterstitialManager.getInstance().requestAd(config.placementIds[0], this);
        } else {
            notifyLoadFailed(AdErrorCodes.createError(15));
        }
    }

    @Override
    public final void cancel() {
        // The listener is removed under the same first placement id it was registered with, so a
        // destroyed adapter gets no later load results; with no id, none was registered.
        if (config.placementIds.length > 0) {
            DisplayioInterstitialManager.getInstance().cancelRequest(config.placementIds[0], this);
        }
        super.cancel();
    }
}
