/*
 * Process-wide singleton for native ad placements, each looked up by name in a NativeAdRegistry.
 * The static helpers reach the singleton, then call getPlacement, which forwards to
 * registry.resolveAd. fetchAds asks the named placement for one ad and can top up from the
 * "AcbAdsNativeStandby" placement. It returns only the NativeAdAdapter entries. init registers,
 * only once, a config listener that posts a registry reload.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdManager2 {

    /**
     * Created lazily inside getInstance while holding the class lock.
     */
    private static NativeAdManager2 instance = null;

    /**
     * Guards init so the config listener is added at most once per instance.
     */
    private boolean initialized = false;

    public NativeAdRegistry registry = new NativeAdRegistry();

    private NativeAdManager2() {
    }

    public static AcbNativeAdLoader create(String str) {
        return new AcbNativeAdLoader(str);
    }

    public static NativeAdManager2 getInstance() {
        NativeAdManager2 nativeAdManager2;
        // Checking and creating under the class lock means concurrent first calls all get the same
        // instance.
        synchronized (NativeAdManager2.class) {
            if (instance == null) {
                instance = new NativeAdManager2();
            }
            nativeAdManager2 = instance;
        }
        return nativeAdManager2;
    }

    /**
     * Keeps list order and silently drops any BaseAd that is not a NativeAdAdapter.
     */
    static List<NativeAdAdapter> filterNativeAds(List<BaseAd> list) {
        List<NativeAdAdapter> nativeAds = new ArrayList<>();
        for (BaseAd baseAd : list) {
            if (baseAd instanceof NativeAdAdapter) {
                nativeAds.add((NativeAdAdapter) baseAd);
            }
        }
        return nativeAds;
    }

    public static List<NativeAdAdapter> fetchAds(String str) {
        DebugLog.warn(AcbNativeAdLoader.class.getSimpleName(), "Please use the \"fetch\" interface in caution");
        AdPlacement placement = getInstance().getPlacement(AppContext2.getContext(), str);
        // An unknown placement name gives an empty list rather than null.
        if (placement == null) {
            return new ArrayList();
        }
        List ads = placement.fetch(1, false, str);
        // size is how many ads are still missing from the one requested: an empty fetch gives 1
        // and asks standby for one ad, while one fetched ad gives 0 and skips the top-up.
        int size = 1 - ads.size();
        // Top up from the standby placement when too few ads were fetched
        if (size > 0 && placement.config.standby.enabled && getInstance().getStandbyPlacement() != null) {
            List<BaseAd> standbyAds = getInstance().getStandbyPlacement().fetch(size, false, str);
            // Each standby ad is checked against the list as it grows, so duplicates within the
            // standby batch are caught too; rejected ones go back to the standby placement through
            // releaseAds instead of being dropped.
            if (placement.config.deduplicate) {
                List duplicateAds = new ArrayList();
                for (BaseAd baseAd : standbyAds) {
                    if (NetworkUtil.isDuplicate(ads, baseAd)) {
                        duplicateAds.add(baseAd);
                    } else {
                        ads.add(baseAd);
                    }
                }
                getInstance().getStandbyPlacement().releaseAds(duplicateAds);
            } else {
                ads.addAll(standbyAds);
            }
        }
        return filterNativeAds(ads);
    }

    public static void loadAds(String str) {
        // Rejects null or empty names before any placement lookup.
        if (TextUtils.isEmpty(str)) {
            DebugLog.error("Parameter is not legal");
            return;
        }
        AdPlacement placement = getInstance().getPlacement(AppContext2.getContext(), str);
        if (placement != null) {
            // Preloads a count of one, the same single ad that fetchAds requests.
            placement.preload(AppContext2.getContext(), 1);
        }
    }

    public static float getRatio(String str) {
        AdPlacement placement = getInstance().getPlacement(AppContext2.getContext(), str);
        // A missing placement reports a ratio of 0.0f.
        return placement == null ? 0.0f : placement.getRatio();
    }

    public final AdPlacement getPlacement(Context context, String str) {
        return registry.resolveAd(context, str);
    }

    public final AdPlacement getStandbyPlacement() {
        return getPlacement(AppContext2.getContext(), "AcbAdsNativeStandby");
    }

    public final synchronized void init() {
        if (!initialized) {
            DebugLog.info("AcbAdsInit", "AcbNativeAdManager  init ");
            initialized = true;
            // The listener doesn't reload in place; it posts a Runnable that calls
            // registry.reload() through the handler.
            AdConfigStore.addListener(new ConfigListener() {
                @Override
                public final void onConfigChanged() {
                    ((AcbSdkHolder.Holder) null).get().handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            NativeAdManager2.this.registry.reload();
                        }
                    });
                }
            });
            DebugLog.info("AcbAdsInit", "AcbNativeAdManager  init  end");
        }
    }
}
