/*
 * Reward-video ad config that is built only through create, which returns null when there is no
 * config data.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class RewardAd extends AdConfig {

    private RewardAd(String str, String str2, Map<String, ?> map) {
        super(str, str2, map);
    }

    public static RewardAd create(String str, String str2, Map<String, ?> map) {
        // A null or empty map means no config, which RewardAdRegistry treats as a missing or
        // removed placement.
        if (map == null || map.size() == 0) {
            return null;
        }
        return new RewardAd(str, str2, map);
    }
}
