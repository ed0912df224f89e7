package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the display.io SDK's ad manager (the SDK is not served): init keeps the context, app
 * id and consent; a load reaches no ad server and ends in no fill, so no placement is ever ready and a
 * show fails.
 */
public final class AdManager2 {
    private static final AdManager2 INSTANCE = new AdManager2();

    public DisplayioListener listener;
    public Context context;
    private String appId;
    private ConsentStatus consentStatus;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setConsent(ConsentStatus status, String consentString, long timestamp) {
        consentStatus = status;
    }

    public boolean isAdReady(String placementId) {
        return false;
    }

    public void loadAd(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoFill(placementId);
                }
            }
        });
    }

    public void showAd(Context context, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowFailed(placementId);
                }
            }
        });
    }
}
