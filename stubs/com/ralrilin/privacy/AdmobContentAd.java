package com.ralrilin.privacy;

import java.util.List;

/**
 * Stand-in for Play services ads' native content ad (not served): the loader never hands one out.
 */
public abstract class AdmobContentAd {
    public interface LoadListener {
        void onContentAdLoaded(AdmobContentAd ad);
    }

    public interface VideoController {
        boolean hasVideoContent();
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract AdmobImage.NativeAdImage getLogo();

    public abstract List<AdmobImage.NativeAdImage> getImages();

    public abstract VideoController getVideoController();

    public abstract void destroy();
}
