package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's ad unit (the SDK is not served): a request reaches no ad server
 * and ends in no fill, so nothing is loaded, rendered or shown.
 */
public class AdUnit {
    public interface Listener {
        void onAdLoadFailed(InmobiError error);
    }

    public final long placementId;
    public Map<String, String> extras;
    public String keywords;
    public boolean fetched;
    public boolean preloading;
    private Context context;
    private InmobiAdConfig.MonetizationContext monetizationContext;

    AdUnit(Context context, PlacementRequest request) {
        this.context = context;
        this.placementId = request.placementId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMonetizationContext(InmobiAdConfig.MonetizationContext monetizationContext) {
        this.monetizationContext = monetizationContext;
    }

    /** The renderer exists once an ad's markup is fetched, which never happens here. */
    public AdRenderer getRenderer() {
        return null;
    }

    public void requestAd(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(new InmobiError("no fill"));
            }
        });
    }

    /** Loads the fetched markup; with nothing fetched there is nothing to load. */
    public void loadAd(Listener listener) {
    }

    /** Shows the loaded ad; nothing is ever loaded. */
    public void show(Listener listener) {
    }
}
