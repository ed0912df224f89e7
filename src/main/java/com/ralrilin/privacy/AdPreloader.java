package com.ralrilin.privacy;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the H5 game's ad preloader (ad services are not rebuilt): it holds no ready ads
 * and its loaders never fill.
 */
public final class AdPreloader {

    public interface AdLoader {
        interface Listener {
            void onLoaded(List<VideoAd> ads);

            void onError(AdError error);
        }

        void load(Listener listener);
    }

    public static AdLoader createLoader(String adId) {
        return new AdLoader() {
            @Override
            public void load(Listener listener) {
                listener.onError(AdErrorCodes.createError(20));
            }
        };
    }

    public static List<VideoAd> createAds(String adId) {
        return Collections.emptyList();
    }
}
