package com.ralrilin.privacy;

import net.vallara.common.analytics.AnalyticsTracker;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base for full-screen ads. Subclasses implement doLoad and call the report methods, which notify
 * the listener and send analytics.
 */
public abstract class BaseInterstitialAd extends BaseAd {
    public Listener listener;

    public enum AnimType {
        ANIM_NULL;

        public int duration = 0;
    }

    public interface Listener {
        void onShown();

        void onError(AdError adError);

        void onClicked();

        void onClosed();
    }

    public BaseInterstitialAd(AdPlacement adPlacement) {
        super(adPlacement);
    }

    public abstract void doLoad();

    @Override
    public boolean equals(Object obj) {
        // Identity only; the null and type checks add nothing beyond this == obj.
        return obj != null && (obj instanceof BaseInterstitialAd) && this == obj;
    }

    /**
     * The listener hears every show. Analytics go out once, guarded by shown, and only for vendors
     * whose name ends in "interstitial" or "banner".
     */
    protected final void reportShow() {
        if (listener != null) {
            listener.onShown();
        }
        String str = getVendor().name.toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(str) && (str.endsWith("interstitial") || str.endsWith("banner")) && !shown) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(getConfig().placementName, "");
            AnalyticsTracker.track("lib_2", hashMap);
            AnalyticsTracker.track("lib_2", (Map) null);
            Map<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("placement_name", getConfig().placementName);
            hashMap2.put("vendor", getConfig().vendor.name);
            hashMap2.put("adtype", getConfig().adType.value);
            AdEventReporter.addExtras(hashMap2, getConfig().extras);
            AdEventReporter.logEvent("ad_show_success", hashMap2, 1);
            AnalyticsDispatcher.holder.getInstance().logEvent("ad_show_success", hashMap2, getInfoJson());
            shown = true;
        }
    }

    /**
     * Same once-only rule for clicks, guarded by active. The listener is called on every click on
     * the caller's thread, unlike BaseAdView, which posts to the main looper.
     */
    protected final void reportClick() {
        if (listener != null) {
            listener.onClicked();
        }
        String str = getVendor().name.toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(str) && (str.endsWith("interstitial") || str.endsWith("banner")) && !active) {
            AdLog.debug("AutopilotAdClick - " + str);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(getConfig().placementName, "");
            AnalyticsTracker.track("lib_3", hashMap);
            AnalyticsTracker.track("lib_3", (Map) null);
            Map<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("placement_name", getConfig().placementName);
            hashMap2.put("vendor", getConfig().vendor.name);
            hashMap2.put("adtype", getConfig().adType.value);
            AdEventReporter.addExtras(hashMap2, getConfig().extras);
            AdEventReporter.logEvent("ad_click", hashMap2, 1);
            AnalyticsDispatcher.holder.getInstance().logEvent("ad_click", hashMap2, getInfoJson());
            try {
                EventTracker.logAdClick(EventTracker.AdType.INTERSTITIAL, getVendor().name);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            active = true;
        }
    }

    /**
     * Close is reported every time, with no once-only guard and no adtype field.
     */
    protected final void reportClose() {
        if (listener != null) {
            listener.onClosed();
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("placement_name", getConfig().placementName);
        hashMap.put("vendor", getConfig().vendor.name);
        AdEventReporter.addExtras(hashMap, getConfig().extras);
        AdEventReporter.logEvent("ad_close", hashMap, 1);
    }

    /**
     * Drops the listener so no callbacks are delivered after release.
     */
    @Override
    public void release() {
        super.release();
        listener = null;
    }

    /**
     * Delegates straight to doLoad with no state checks.
     */
    public void load() {
        doLoad();
    }
}
