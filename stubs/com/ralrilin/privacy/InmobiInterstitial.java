package com.ralrilin.privacy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the InMobi SDK's interstitial (the SDK is not served): its ad unit reaches no ad
 * server, so a load ends in the unit's no-fill error, relayed to the listener.
 */
public final class InmobiInterstitial {
    public static final String TAG = "InMobiInterstitial";

    public interface Listener {
        void onAdReceived();

        void onAdLoadFailed(InmobiError error);

        void onAdLoadSucceeded();

        void onAdRewardActionCompleted();

        void onAdDisplayFailed();

        void onAdWillDisplay();

        void onAdDisplayed();

        void onAdInteraction();

        void onAdDismissed();

        void onUserLeftApplication();
    }

    public final Context context;
    public final long placementId;
    public final Listener listener;
    public final boolean valid;
    public Map<String, String> extras = new HashMap<>();
    public String keywords;
    public boolean shouldPreload;
    public boolean loadCalled;
    public InterstitialAdUnit adUnit;
    public String lastMessage;
    public final AdUnit.Listener unitListener = new AdUnit.Listener() {
        @Override
        public void onAdLoadFailed(InmobiError error) {
            lastMessage = error.message;
            listener.onAdLoadFailed(error);
        }
    };

    public InmobiInterstitial(Context context, long placementId, Listener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        valid = context != null && placementId > 0;
    }

    public void trackEvent(String event, String detail) {
        InmobiLogger.log(InmobiLogger.Level.DEBUG, TAG + " " + event + " " + detail);
    }
}
