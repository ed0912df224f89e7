/*
 * Base for ads shown as a View: subclasses build the view in createView and call reportClick on
 * each click. The first reported click for a vendor name ending in express or banner goes to the
 * analytics and event reporters and sets the inherited active flag. Every click, logged or not, is
 * passed to clickListener on the main thread until release clears it.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseAdView extends BaseAd {
    public ClickListener clickListener;

    public interface ClickListener {
        void onClick();
    }

    public BaseAdView(AdPlacement adPlacement) {
        super(adPlacement);
    }

    /**
     * Assumes config is a BannerConfig; any other placement type throws ClassCastException.
     */
    public final BannerConfig.Size getRange() {
        return ((BannerConfig) config).getSize();
    }

    public abstract View createView(Context context);

    @Override
    public boolean equals(Object obj) {
        // Equality is identity, so two instances built from the same placement never compare
        // equal.
        return this == obj;
    }

    protected final void reportClick() {
        String vendorName = getVendor().name.toLowerCase(Locale.ENGLISH);
        // Setting active at the end of this block makes later clicks skip the logging while the
        // flag stays true.
        if (!TextUtils.isEmpty(vendorName) && (vendorName.endsWith("express") || vendorName.endsWith("banner")) && !active) {
            AdLog.debug("AutopilotAdClick - " + vendorName);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("placement_name", getConfig().placementName);
            hashMap.put("vendor", getConfig().vendor.name);
            hashMap.put("adtype", getConfig().adType.value);
            AdEventReporter.addExtras(hashMap, getConfig().extras);
            AdEventReporter.logEvent("ad_click", hashMap, 1);
            AnalyticsDispatcher.holder.getInstance().logEvent("ad_click", hashMap, getInfoJson());
            // A failure in the click tracker is printed and swallowed, so active is still set and
            // the listener is still notified.
            try {
                EventTracker.logAdClick(EventTracker.AdType.BANNER, getVendor().name);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            active = true;
        }
        if (clickListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // Checked again inside the posted task because release may clear the listener
                    // between posting and running.
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        clickListener = null;
    }
}
