package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the InMobi SDK's banner view (the SDK is not served): a load reaches no ad server
 * and ends in no fill.
 */
public final class InmobiBannerView extends FrameLayout {
    public interface InmobiBannerListener {
        void onAdLoadFailed(InmobiError error);

        void onAdLoadSucceeded();

        void onAdDisplayed();

        void onAdDismissed();

        void onAdClicked();

        void onAdInteraction();

        void onAdRewardActionCompleted();
    }

    public final long placementId;
    private InmobiBannerListener listener;
    private boolean autoRefresh = true;

    public InmobiBannerView(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(InmobiBannerListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void load(boolean refresh) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(new InmobiError("no fill"));
                }
            }
        });
    }
}
