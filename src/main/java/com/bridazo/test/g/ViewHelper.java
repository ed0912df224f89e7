package com.bridazo.test.g;

import android.view.View;
import android.view.ViewGroup;

import net.vallara.ads.base.ContainerView.b_2;
import net.vallara.ads.base.h;

/**
 * Shows a loaded native ad in its container and tells the listener it was seen.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public interface AdListener {
        void onAdViewed();

        void onAdClicked();
    }

    public static void bindNativeAd(h ad, ViewGroup container, AdListener listener) {
        container.removeAllViews();
        container.addView(new b_2(container.getContext()));
        container.setVisibility(View.VISIBLE);
        ad.k = true;
        listener.onAdViewed();
    }
}
