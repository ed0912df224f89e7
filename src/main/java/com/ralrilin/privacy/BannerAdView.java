package com.ralrilin.privacy;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the H5 game's banner (ad services are not rebuilt): preparing it never fills,
 * so the view stays empty and hidden.
 */
public class BannerAdView extends FrameLayout {

    public interface PrepareListener {
        void onPrepareFailed(AdError error);

        void onReady(BannerAdView bannerAdView);
    }

    public interface DisplayListener {
        void onClicked();

        void onShown();
    }

    public DisplayListener displayListener;

    public BannerAdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void prepare(PrepareListener listener) {
        listener.onPrepareFailed(AdErrorCodes.createError(20));
    }

    public void show() {
        setVisibility(VISIBLE);
        if (displayListener != null) {
            displayListener.onShown();
        }
    }
}
