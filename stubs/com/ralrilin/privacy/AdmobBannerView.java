package com.ralrilin.privacy;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Play services ads' banner view (not served): no banner ever loads into it.
 */
public final class AdmobBannerView extends FrameLayout {
    public final Delegate delegate = new Delegate();
    private AdmobAdListener adListener;

    public AdmobBannerView(Context context) {
        super(context);
    }

    public void setAdListener(AdmobAdListener adListener) {
        this.adListener = adListener;
    }

    public final class Delegate {
        public void destroy() {
            adListener = null;
            removeAllViews();
        }
    }
}
