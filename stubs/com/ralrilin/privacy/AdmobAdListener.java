package com.ralrilin.privacy;

/**
 * Stand-in for Play services ads' ad listener (not served): every event does nothing unless
 * overridden.
 */
public abstract class AdmobAdListener {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    /** Posts the failure of a request that no ad server answers: no fill, or a request without an ad unit id. */
    static void failLater(final AdmobAdListener listener, String adUnitId) {
        final int code = adUnitId == null || adUnitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : ERROR_CODE_NO_FILL;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(code);
                }
            }
        });
    }
}
