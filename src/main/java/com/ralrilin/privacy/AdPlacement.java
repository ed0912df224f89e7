package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One vendor of an ad placement as the ad config gives it: the section of the placement's kind
 * ("nativeAds", "interstitialAds", "expressAds", "rewardedAds"), then the placement's name, then
 * "vendors", a list of {"vendor": adapter name, "ids": the vendor's ad unit ids, "cpm", "count",
 * "networkMode": ALL, ONLY_WIFI or ONLY_NOT_WIFI, "displayMode", "rewardMin", "rewardMax"}; the
 * vendor entry is the adapter's extras.
 */
public class AdPlacement {
    public enum AdType {
        NATIVE("native", "nativeAds"), INTERSTITIAL("interstitial", "interstitialAds"),
        EXPRESS("express", "expressAds"), REWARDED_VIDEO("rewardedvideo", "rewardedAds");

        public final String value;
        final String section;

        AdType(String value, String section) {
            this.value = value;
            this.section = section;
        }
    }

    public enum NetworkMode {
        ALL, ONLY_WIFI, ONLY_NOT_WIFI
    }

    /** Whether a native ad's pictures and video are fetched before it counts as loaded. */
    public static final class CacheConfig {
        public boolean preCacheImage;
        public boolean preCacheVideo;
    }

    public final String placementName;
    /** The placement's key in the app's timing reports: its name. */
    public final String key;
    public final AdType adType;
    public final AdVendor vendor;
    public final String[] placementIds;
    public final String[] adIds;
    public final Map<String, Object> extras;
    public final int adCount;
    public final float cpm;
    public final NetworkMode networkMode;
    public final CacheConfig cacheConfig = new CacheConfig();
    /** How the vendor's ad is shown, when the entry gives a "displayMode"; null otherwise. */
    public final AdSourceType sourceType;
    /** The bounds of a rewarded vendor's reward, the entry's "rewardMin" and "rewardMax". */
    public final int rewardMin;
    public final int rewardMax;
    int priority;

    AdPlacement(AdType adType, String placementName, Map<String, Object> entry) {
        this.adType = adType;
        this.placementName = placementName;
        this.key = placementName;
        this.extras = entry;
        this.vendor = new AdVendor(String.valueOf(entry.get("vendor")).toLowerCase(Locale.ENGLISH));
        List<String> ids = new ArrayList<>();
        Object idList = entry.get("ids");
        if (idList instanceof List) {
            for (Object id : (List<?>) idList) {
                ids.add(String.valueOf(id));
            }
        }
        this.placementIds = ids.toArray(new String[0]);
        this.adIds = placementIds;
        this.adCount = ConfigReader.getInt(entry, 1, "count");
        this.cpm = ConfigReader.getFloat(entry, 0f, "cpm");
        this.networkMode = NetworkMode.valueOf(ConfigReader.getString(entry, "ALL", "networkMode"));
        this.rewardMin = ConfigReader.getInt(entry, 0, "rewardMin");
        this.rewardMax = ConfigReader.getInt(entry, 0, "rewardMax");
        String displayMode = ConfigReader.getString(entry, "", "displayMode");
        this.sourceType = displayMode.isEmpty() ? null : new AdSourceType(AdSourceType.DisplayMode.valueOf(displayMode));
    }

    /** The vendors of the placement in the order the ad config lists them; none when it is not configured. */
    @SuppressWarnings("unchecked")
    public static List<AdPlacement> forPlacement(AdType adType, String placementName) {
        List<AdPlacement> placements = new ArrayList<>();
        for (Object entry : RemoteConfig.getList(adType.section, placementName, "vendors")) {
            if (entry instanceof Map) {
                Map<String, Object> vendor = new HashMap<>((Map<String, Object>) entry);
                placements.add(adType == AdType.EXPRESS ? new BannerConfig(placementName, vendor)
                        : new AdPlacement(adType, placementName, vendor));
            }
        }
        return placements;
    }

    /** The kind whose section of the ad config lists the placement; native when none does. */
    public static AdType typeOf(String placementName) {
        for (AdType adType : AdType.values()) {
            if (RemoteConfig.contains(adType.section, placementName)) {
                return adType;
            }
        }
        return AdType.NATIVE;
    }

    /** Called by an adapter as it is made: how much its vendor counts among the placement's. */
    public void setDefaultPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Called by an adapter as it is made: how long its ads stay fresh; the two counts that follow
     * size the vendor's ad cache, which no loader here keeps.
     */
    public void setCacheConfig(int expireSeconds, int maxCount, int minCount) {
        vendor.setExpireSeconds(expireSeconds);
    }

    /** A vendor entry's placement, as a mediating adapter makes one for each vendor it mediates. */
    public static AdPlacement create(Map<String, Object> entry, String placementName, AdType adType) {
        return adType == AdType.EXPRESS ? new BannerConfig(placementName, entry) : new AdPlacement(adType, placementName, entry);
    }

    /** Whether the vendor entry asks for this kind of native ad (1 app install, 2 content); every kind when it names none. */
    public boolean hasCategory(int category) {
        List<Object> categories = ConfigReader.getList(extras, "categories");
        if (categories == null) {
            return true;
        }
        for (Object value : categories) {
            if (value instanceof Number && ((Number) value).intValue() == category) {
                return true;
            }
        }
        return false;
    }
}
