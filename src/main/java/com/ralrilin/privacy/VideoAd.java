package com.ralrilin.privacy;

/** Stand-in for the H5 game's interstitial video ad (ad services are not rebuilt; none loads). */
public class VideoAd extends Ad {

    public interface Listener {
        void onShown();

        void onShowFailed(AdError error);

        void onClicked();

        void onClosed();
    }

    public Listener listener;

    @Override
    public void show() {
        if (listener != null) {
            listener.onShowFailed(AdErrorCodes.createError(20));
        }
    }
}
