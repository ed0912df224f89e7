/*
 * Caches reward ad configs by placement name, each built by RewardAd.create from the config-store
 * map at rewardedAds/<name>. reload refreshes every cached name, removes names whose config is
 * gone, and then calls updatePlacements. getOrLoadAd and reload share the instance lock.
 */
package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RewardAdRegistry extends AdRegistry {

    /**
     * Holds only non-null RewardAd values, because create's null result is never stored.
     */
    private HashMap<String, RewardAd> ads = new HashMap();

    protected final synchronized void reload() {
        Iterator it = this.ads.entrySet().iterator();
        while (it.hasNext()) {
            String str = (String) ((Map.Entry) it.next()).getKey();
            RewardAd create = RewardAd.create("rewardedvideoad", str, AdConfigStore.getMap(new String[]{"rewardedAds", str}));
            if (create != null) {
                this.ads.put(str, create);
            } else {
                // Removing through the iterator is what makes deleting entries safe during
                // iteration.
                it.remove();
            }
        }
        updatePlacements();
    }

    @Override
    protected final boolean isCacheStrategyAllowed(String str) {
        String strategy = AdConfigStore.getString("", new String[]{"rewardedAds", str, "preload", "strategy"});
        // Only "session" or "app", in any case, allow caching; a missing strategy is read as ""
        // and is refused.
        return "session".equalsIgnoreCase(strategy) || "app".equalsIgnoreCase(strategy);
    }

    @Override
    protected final synchronized AdConfig getOrLoadAd(String str) {
        RewardAd rewardAd;
        if (str == null) {
            rewardAd = null;
        } else if (this.ads.get(str) != null) {
            rewardAd = (RewardAd) this.ads.get(str);
        } else {
            // A name missing from the store returns null and is not cached, so the store is read
            // again on the next lookup.
            rewardAd = RewardAd.create("rewardedvideoad", str, AdConfigStore.getMap(new String[]{"rewardedAds", str}));
            if (rewardAd != null) {
                this.ads.put(str, rewardAd);
            }
        }
        return rewardAd;
    }
}
