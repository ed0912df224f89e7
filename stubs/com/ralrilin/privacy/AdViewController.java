/*
 * Stand-in for the AdCaffe network's ad controller of a view (ad services are not rebuilt): an ad
 * request reaches no ad server and ends in "no fill"; a preloaded ad's markup is put in the view's
 * web view, and the impression is reported to the view's listener.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.interstitial.InterstitialView;

public class AdViewController {
    private final InterstitialView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdViewController(Context context, InterstitialView view) {
        this.view = view;
    }

    public void requestAd(String showRequestId, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.getInterstitialAdListener().onAdFailed(new Exception("no fill for " + placementId));
            }
        });
    }

    public void showPreloadedAd(String showRequestId, String placementId) {
        Ad ad = view.getAdDisplayed();
        if (ad == null) {
            view.getInterstitialAdListener().onAdNotReady(view);
            return;
        }
        if (view.getImageWebView().getVisibility() == View.VISIBLE && ad.adm != null) {
            view.getImageWebView().loadDataWithBaseURL(null, ad.adm, "text/html", "utf-8", null);
        }
        view.setVisibility(View.VISIBLE);
        view.getTracker().trackImpression(ad, showRequestId, placementId);
        view.getInterstitialAdListener().onAdDisplayed(view);
    }
}
