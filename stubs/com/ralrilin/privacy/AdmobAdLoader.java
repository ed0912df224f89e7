package com.ralrilin.privacy;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Play services ads' native ad loader (not served): a load reaches no ad server and
 * fails with no fill, so no install or content ad is ever handed out.
 */
public final class AdmobAdLoader {
    private final String adUnitId;
    private final AdmobAdListener adListener;

    private AdmobAdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        adListener = builder.adListener;
    }

    public void loadAd(Bundle request) {
        AdmobAdListener.failLater(adListener, adUnitId);
    }

    public static final class Builder {
        private final String adUnitId;
        private AdmobAdListener adListener;
        private AdmobInstallAd.LoadListener installListener;
        private AdmobContentAd.LoadListener contentListener;
        private AdmobNativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(AdmobInstallAd.LoadListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(AdmobContentAd.LoadListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdmobAdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(AdmobNativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdmobAdLoader build() {
            return new AdmobAdLoader(this);
        }
    }
}
