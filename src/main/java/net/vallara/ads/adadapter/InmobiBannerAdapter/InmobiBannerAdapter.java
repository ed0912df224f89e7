/*
 * Loads InMobi banners by delegating to the shared InmobiBannerManager singleton, registering this
 * adapter as the load listener under its first placement id. initializeSDK must have completed
 * before isReady reports true, since readiness is the manager's own initialized flag. cancel
 * withdraws the request using the same id and listener, and the GDPR helper forwards a consent
 * object to the SDK.
 */
package net.vallara.ads.adadapter.InmobiBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.BaseRewardManager;
import com.ralrilin.privacy.CachedViewAd;
import com.ralrilin.privacy.InmobiBannerManager;
import com.ralrilin.privacy.InmobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiBannerAdapter extends AdAdapter implements BaseRewardManager.LoadListener {

    public InmobiBannerAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);

        this.context = context;
    }

    /**
     * Always sends "gdpr" as 1 together with the given flag; a JSON error is only logged and no
     * consent update is sent.
     */
    public static void setGdprConsent(boolean consent) {
        try {
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr_consent_available", consent);
            consentObject.put("gdpr", 1);
            InmobiSdk.updateGdprConsent(consentObject);
        } catch (JSONException e) {
            AdLog.debug("InmobiBannerAdapter", "JSONObject is exception = " + e.getMessage());
        }
    }

    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLog.debug("InmobiBannerAdapter", "Failed to init Inmobi Banner Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }
        return true;
    }

    /**
     * When the version check fails, the callback still runs at once, so the caller's continuation
     * is not skipped even though the manager is never initialized; a null callback is allowed.
     */
    public static void initializeSDK(Application context, Runnable runnable) {
        if (!initSDK(context)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // The new Handler binds to the thread calling initializeSDK, so that thread needs a
        // looper.
        InmobiBannerManager.getInstance().initialize(context, workerHandler, new Handler(), runnable);
    }

    @Override
    public final AdPlacement getConfig() {
        return config;
    }

    @Override
    public final BaseRewardManager.AdEventListener createEventListener(AdPlacement adPlacement) {
        // The listener is built from this adapter's own config.
        return new CachedViewAd(config);
    }

    @Override
    public final boolean isReady() {
        // Readiness is shared by every InmobiBannerAdapter instance, since it comes from the
        // singleton manager.
        return InmobiBannerManager.getInstance().initialized;
    }

    @Override
    public final void init() {
        config.setCacheConfig(9000, 100, 5);
    }

    @Override
    public final void loadAd() {
        // Only the first placement id is used; an empty id or an empty array fails with code 15.
        if (config.placementIds.length > 0 && !TextUtils.isEmpty(config.placementIds[0])) {
            InmobiBannerManager.getInstance().requestAd(config.placementIds[0], this);
        } else {
            notifyLoadFailed(AdErrorCodes.createError(15, "placement is empty"));
        }
    }

    @Override
    public final void cancel() {
        super.cancel();

        // Cancels by the same first placement id and listener that loadAd registered, if any.
        if (config.placementIds.length > 0) {
            InmobiBannerManager.getInstance().cancelRequest(config.placementIds[0], this);
        }
    }
}
