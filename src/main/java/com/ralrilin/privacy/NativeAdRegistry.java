/*
 * Caches native ad configs by placement name, each built with AdConfig.fromMap from the
 * config-store map at nativeAds/<name>. resolveAd loads or reuses the config and passes it to the
 * inherited obtainPlacement. reload re-reads every cached name, drops names whose config is gone,
 * and then calls updatePlacements. reload and getOrLoadAd both synchronize on the instance, so a
 * reload can't interleave with a lookup.
 */
package com.ralrilin.privacy;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NativeAdRegistry extends AdRegistry {

    /**
     * Keys are placement names; only non-null configs are ever stored.
     */
    private HashMap<String, AdConfig> ads = new HashMap<>();

    protected final AdPlacement resolveAd(Context context, String str) {
        // A null name, or one with no config in the store, passes a null config on to
        // obtainPlacement.
        AdConfig orLoadAd = getOrLoadAd(str);
        return obtainPlacement(context, orLoadAd);
    }

    protected final synchronized void reload() {
        Iterator it = this.ads.entrySet().iterator();
        // Replacing the value of an existing key is not a structural change to a HashMap, so only
        // it.remove() is needed to delete entries safely during iteration.
        while (it.hasNext()) {
            String str = (String) ((Map.Entry) it.next()).getKey();
            AdConfig config = AdConfig.fromMap("nativead", str, AdConfigStore.getMap(new String[]{"nativeAds", str}));
            if (config != null) {
                this.ads.put(str, config);
            } else {
                it.remove();
            }
        }
        // Runs after the map refresh so placements see the updated configs.
        updatePlacements();
    }

    @Override
    protected final boolean isCacheStrategyAllowed(String str) {
        String strategy = AdConfigStore.getString("", new String[]{"nativeAds", str, "preload", "strategy"});
        // Matches case-insensitively and treats a missing value as the "" default, so "APP" or
        // "Session" allow caching and any other value does not.
        return "session".equalsIgnoreCase(strategy) || "app".equalsIgnoreCase(strategy);
    }

    @Override
    protected final synchronized AdConfig getOrLoadAd(String str) {
        AdConfig config;
        if (str == null) {
            config = null;
        } else if (this.ads.get(str) != null) {
            config = (AdConfig) this.ads.get(str);
        } else {
            config = AdConfig.fromMap("nativead", str, AdConfigStore.getMap(new String[]{"nativeAds", str}));
            if (config != null) {
                this.ads.put(str, config);
            }
        }
        return config;
    }
}
