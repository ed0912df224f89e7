/*
 * Loads InMobi interstitials through the shared InmobiInterstitialManager singleton, with this
 * adapter as the load listener keyed by its first placement id. The static initializeSDK must run
 * before isReady turns true, because readiness mirrors the manager's initialized flag. Results
 * come back through the LoadListener interface, events go to a ManagedInterstitialAd, and cancel
 * withdraws the request by the same id and listener.
 */
package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.BaseRewardManager;
import com.ralrilin.privacy.InmobiInterstitialManager;
import com.ralrilin.privacy.InmobiSdk;
import com.ralrilin.privacy.ManagedInterstitialAd;

import net.vallara.ads.base.AcbInterstitialAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiInterstitialAdapter extends AcbInterstitialAdapter implements BaseRewardManager.LoadListener {

    public InmobiInterstitialAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }

    /**
     * Sends "gdpr" as 1 with the given consent flag; if building the JSON fails, the error is
     * logged and the SDK is not updated.
     */
    public static void setGdprConsent(boolean consent) {
        try {
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr_consent_available", consent);
            consentObject.put("gdpr", 1);
            InmobiSdk.updateGdprConsent(consentObject);
        } catch (JSONException e) {
            AdLog.debug("InmobiInterstitialAdapter", "JSONObject is exception = " + e.getMessage());
        }
    }

    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLog.debug("InmobiInterstitialAdapter", "Failed to init Inmobi Interstitial Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }
        return true;
    }

    /**
     * Below the version threshold the callback runs immediately, so callers continue without the
     * manager being initialized; a null callback is skipped.
     */
    public static void initializeSDK(Application context, Runnable runnable) {
        if (!initSDK(context)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // new Handler() binds to the calling thread, which therefore needs a looper.
        InmobiInterstitialManager.getInstance().initialize(context, workerHandler, new Handler(), runnable);
    }

    @Override
    public final BaseRewardManager.AdEventListener createEventListener(AdPlacement adPlacement) {
        // Unlike the banner adapter, the listener is built from the placement passed in rather
        // than from this adapter's config.
        return new ManagedInterstitialAd(adPlacement);
    }

    @Override
    public final boolean isReady() {
        // Every instance reports the same readiness, taken from the singleton manager.
        return InmobiInterstitialManager.getInstance().initialized;
    }

    @Override
    public final void init() {
        config.setCacheConfig(9000, 100, 5);
    }

    @Override
    public final void loadAd() {
        // Only the first placement id is requested; an empty string or none fails with code 15.
        if (config.placementIds.length > 0 && !TextUtils.isEmpty(config.placementIds[0])) {
            InmobiInterstitialManager.getInstance().requestAd(config.placementIds[0], this);
        } else {
            notifyLoadFailed(AdErrorCodes.createError(15));
        }
    }

    @Override
    public final void cancel() {
        super.cancel();

        // Must use the same id and listener as loadAd so the shared SDK can match the pending
        // request; with no id, none was made.
        if (config.placementIds.length > 0) {
            InmobiInterstitialManager.getInstance().cancelRequest(config.placementIds[0], this);
        }
    }
}
