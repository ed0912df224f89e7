/*
 * Stand-in for the AdCaffe network's bid loader (ad services are not rebuilt): no bid server is
 * reached, so every bid request ends, on the main thread, in "no fill".
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ad.adcaffe.Model.Ad;

public class AdLoader {
    /** Hears the winning bid or why there is none. */
    public interface LoadListener {
        void onSuccess(Ad ad, String reqID);

        void onFailed(Exception e);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdLoader(Context context) {
    }

    public void loadAd(final LoadListener listener, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new Exception("no fill for " + placementId));
            }
        });
    }
}
