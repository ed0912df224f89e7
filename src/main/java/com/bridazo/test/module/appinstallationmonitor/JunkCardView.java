package com.bridazo.test.module.appinstallationmonitor;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.bridazo.test.card.CardClickListener;
import com.bridazo.test.module.appinstallationmonitor.ad.NativeAdManager;
import com.ralrilin.privacy.NativeAd;

/**
 * The card under the uninstall alert's result: an ad when one has loaded, otherwise a
 * recommendation card. Ads are stand-ins here and never load, so adEnabled stays false.
 */
public class JunkCardView extends FrameLayout {
    public final Context context;
    public final Handler handler = new Handler();
    public boolean hasShown;
    public boolean adEnabled;
    public NativeAd nativeAd;
    public AdView adView;
    public AdCallback adCallback;
    public NativeAdManager.RecommendCard recommendCard;
    public View recommendView;
    CardClickListener callBack;
    /** Ends the wait for an ad: the card stays as it is. */
    public final Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hasShown = true;
        }
    };

    /** The view an ad fills. */
    public static class AdView extends FrameLayout {
        public AdView(Context context) {
            super(context);
        }

        public void fillNativeAd(NativeAd ad) {
        }
    }

    public interface AdCallback {
        void onAdShown();
    }

    public JunkCardView(Context context) {
        super(context);
        this.context = context;
    }

    public void setCallBack(CardClickListener callBack) {
        this.callBack = callBack;
    }

    /** Called when a loaded ad is about to be shown. */
    public void onAdReady() {
        handler.removeCallbacks(adTimeoutRunnable);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        callBack = null;
    }
}
