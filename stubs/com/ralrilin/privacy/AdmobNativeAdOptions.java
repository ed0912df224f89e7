package com.ralrilin.privacy;

/**
 * Stand-in for Play services ads' native ad options (not served).
 */
public final class AdmobNativeAdOptions {
    public final boolean requestMultipleImages;
    public final int imageOrientation;
    public final int adChoicesPlacement;
    public final boolean returnUrlsForImageAssets;
    public final AdmobVideoOptions videoOptions;

    private AdmobNativeAdOptions(Builder builder) {
        requestMultipleImages = builder.requestMultipleImages;
        imageOrientation = builder.imageOrientation;
        adChoicesPlacement = builder.adChoicesPlacement;
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        videoOptions = builder.videoOptions;
    }

    public static final class Builder {
        public boolean requestMultipleImages;
        public int imageOrientation;
        public int adChoicesPlacement;
        public boolean returnUrlsForImageAssets;
        public AdmobVideoOptions videoOptions;

        public AdmobNativeAdOptions build() {
            return new AdmobNativeAdOptions(this);
        }
    }
}
