/*
 * Preloads the assets of a native house ad, namely two icon sizes, a creative image and a video,
 * and signals readiness once every started load has finished, whether it succeeded or failed. The
 * constructor creates a loader only for each key that holds a non-null value, and load() gives
 * those loaders normalized URLs and callbacks tied to one shared AssetCounter before starting
 * them. The counter's fields totalCount and loadedCount are reset on each load() call. show() does
 * nothing.
 */
package com.ralrilin.privacy;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public final class NativeAd2 extends AdBase {
    /**
     * Each loader stays null when its key is missing or JSON null, and load() skips every null
     * loader.
     */
    private AdController creativeLoader;
    private VideoLoader videoLoader;
    private AdController icon100Loader;
    private AdController icon200Loader;
    int totalCount;
    int loadedCount;
    boolean ready;

    public NativeAd2(String placement, JSONObject adData, JSONObject extras) {
        super(placement, adData, extras);

        if (hasValue("icon100")) {
            icon100Loader = new AdController();
        }

        if (hasValue("icon200")) {
            icon200Loader = new AdController();
        }

        if (hasValue("creativeUrl")) {
            creativeLoader = new AdController();
        }

        if (hasValue("videoUrl")) {
            videoLoader = new VideoLoader();
        }
    }

    /**
     * Builds the key from the size, e.g. 200 reads "icon200"; a value with neither "http:" nor
     * "https:" gets an "http:" prefix, and an empty value stays empty.
     */
    private String iconUrl(int size) {
        String key = "icon" + size;
        String url = adData.optString(key);
        return !url.isEmpty() && !url.contains("http:") && !url.contains("https:") ? "http:" + url : url;
    }

    /**
     * A key holding JSON null counts as absent, so no loader is created for it.
     */
    private boolean hasValue(String key) {
        return adData.has(key) && !adData.opt(key).equals(JSONObject.NULL);
    }

    /**
     * One instance serves as both success and failure callback, so a failed asset counts toward
     * readiness exactly like a loaded one.
     */
    final class AssetCounter implements AdController.AdOpenCallback, AdController.AdFailCallback {
        @Override
        public void onReady() {
            countLoaded();
        }

        @Override
        public void onFailed() {
            countLoaded();
        }

        void countLoaded() {
            loadedCount += 1;
            // Equality means notifyReady() fires when the count first reaches totalCount, e.g.
            // with three loaders on the third callback.
            if (loadedCount == totalCount) {
                ready = true;
                notifyReady();
            }
        }
    }

    @Override
    public final void load() {
        AssetCounter counter = new AssetCounter();
        if (icon100Loader != null) {
            icon100Loader.url = iconUrl(100);
            icon100Loader.failCallback = counter;
            icon100Loader.openCallback = counter;
        }
        if (icon200Loader != null) {
            icon200Loader.url = iconUrl(200);
            icon200Loader.failCallback = counter;
            icon200Loader.openCallback = counter;
        }
        if (creativeLoader != null) {
            String creativeUrl = adData.optString("creativeUrl");
            // Same prefixing rule as iconUrl(), applied to the creative image URL.
            creativeLoader.url = !creativeUrl.isEmpty() && !creativeUrl.contains("http:") && !creativeUrl.contains("https:") ? "http:" + creativeUrl : creativeUrl;
            creativeLoader.failCallback = counter;
            creativeLoader.openCallback = counter;
        }
        if (videoLoader != null) {
            String videoUrl = adData.optString("videoUrl");
            videoUrl = !videoUrl.isEmpty() && !videoUrl.contains("http:") && !videoUrl.contains("https:") ? "http:" + videoUrl : videoUrl;
            videoLoader.url = videoUrl;
            // Cache file name combines a hash of the full URL with the last path segment.
            videoLoader.cachePath = AdManager.getInstance().context.getCacheDir() + File.separator + Integer.toHexString(videoUrl.hashCode()) + "_" + videoUrl.split("/")[videoUrl.split("/").length - 1];
            // The video reports to the same counter as the image loaders.
            videoLoader.listener = new VideoLoader.OnVideoLoadListener() {
                @Override
                public void onVideoLoaded() {
                    counter.countLoaded();
                }

                @Override
                public void onVideoFailed() {
                    counter.countLoaded();
                }
            };
        }

        // When AdManager says the placement is unavailable, readiness is signalled at once and no
        // loader is started.
        if (!AdManager.getInstance().isAvailable(placement)) {
            notifyReady();
        } else {
            // Counters are reset before any load starts; totalCount grows by one for each loader
            // started.
            ready = false;
            loadedCount = 0;
            totalCount = 0;
            if (icon100Loader != null) {
                totalCount += 1;
                icon100Loader.load();
            }
            if (icon200Loader != null) {
                totalCount += 1;
                icon200Loader.load();
            }
            if (creativeLoader != null) {
                totalCount += 1;
                creativeLoader.load();
            }
            if (videoLoader != null) {
                totalCount += 1;
                videoLoader.load();
            }
            // With no loaders at all the ad is ready immediately.
            if (totalCount == 0) {
                ready = true;
                notifyReady();
            }
        }
    }

    @Override
    public final void show(Context context) {
    }
}
