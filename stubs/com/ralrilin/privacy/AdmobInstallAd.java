package com.ralrilin.privacy;

import java.util.List;

/**
 * Stand-in for Play services ads' native app install ad (not served): the loader never hands one
 * out.
 */
public abstract class AdmobInstallAd {
    public interface LoadListener {
        void onAppInstallAdLoaded(AdmobInstallAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract AdmobImage.NativeAdImage getIcon();

    public abstract List<AdmobImage.NativeAdImage> getImages();

    public abstract AdmobContentAd.VideoController getVideoController();

    public abstract void destroy();
}
