/*
 * Base for full-screen ads: load simply calls the subclass's doLoad, and subclasses call
 * reportShow, reportClick and reportClose as the ad is shown, tapped and dismissed. Each report
 * first notifies listener synchronously on the calling thread, then logs analytics. Show and click
 * are logged only for vendor names ending in interstitial or banner, and each only once per
 * instance through the inherited shown and active flags. Close is logged on every call.
 */
package com.ralrilin.privacy;

import net.vallara.common.analytics.AnalyticsTracker;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseInterstitialAd extends BaseAd {
    public Listener listener;

    public enum AnimType {
        ANIM_NULL;

        /**
         * A mutable field on the single enum constant, so a write to it is seen by every user of
         * ANIM_NULL.
         */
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
        // Reduces to identity: only the same instance is equal.
        return obj != null && (obj instanceof BaseInterstitialAd) && this == obj;
    }

    protected final void reportShow() {
        // The listener hears about every show, before and regardless of the vendor filter and the
        // shown flag below.
        if (listener != null) {
            listener.onShown();
        }
        String vendorName = getVendor().name.toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendorName) && (vendorName.endsWith("interstitial") || vendorName.endsWith("banner")) && !shown) {
            Map<String, Object> trackerParams = new HashMap<>();
            trackerParams.put(getConfig().placementName, "");
            // lib_2 is tracked twice, first keyed by the placement name with an empty value, then
            // with no parameters.
            AnalyticsTracker.track("lib_2", trackerParams);
            AnalyticsTracker.track("lib_2", (Map) null);
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("placement_name", getConfig().placementName);
            eventParams.put("vendor", getConfig().vendor.name);
            eventParams.put("adtype", getConfig().adType.value);
            AdEventReporter.addExtras(eventParams, getConfig().extras);
            AdEventReporter.logEvent("ad_show_success", eventParams, 1);
            AnalyticsDispatcher.holder.getInstance().logEvent("ad_show_success", eventParams, getInfoJson());
            shown = true;
        }
    }

    protected final void reportClick() {
        if (listener != null) {
            listener.onClicked();
        }
        String vendorName = getVendor().name.toLowerCase(Locale.ENGLISH);
        // Same gate as reportShow but keyed on active, so the first qualifying click is logged and
        // later ones only reach the listener.
        if (!TextUtils.isEmpty(vendorName) && (vendorName.endsWith("interstitial") || vendorName.endsWith("banner")) && !active) {
            AdLog.debug("AutopilotAdClick - " + vendorName);
            Map<String, Object> trackerParams = new HashMap<>();
            trackerParams.put(getConfig().placementName, "");
            AnalyticsTracker.track("lib_3", trackerParams);
            AnalyticsTracker.track("lib_3", (Map) null);
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("placement_name", getConfig().placementName);
            eventParams.put("vendor", getConfig().vendor.name);
            eventParams.put("adtype", getConfig().adType.value);
            AdEventReporter.addExtras(eventParams, getConfig().extras);
            AdEventReporter.logEvent("ad_click", eventParams, 1);
            AnalyticsDispatcher.holder.getInstance().logEvent("ad_click", eventParams, getInfoJson());
            // Tracker failures are printed and swallowed, so active is still set.
            try {
                EventTracker.logAdClick(EventTracker.AdType.INTERSTITIAL, getVendor().name);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            active = true;
        }
    }

    protected final void reportClose() {
        if (listener != null) {
            listener.onClosed();
        }
        // No flag guards this, so each call logs ad_close; unlike show and click, the parameters
        // carry no adtype.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("placement_name", getConfig().placementName);
        hashMap.put("vendor", getConfig().vendor.name);
        AdEventReporter.addExtras(hashMap, getConfig().extras);
        AdEventReporter.logEvent("ad_close", hashMap, 1);
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    public void load() {
        doLoad();
    }
}
