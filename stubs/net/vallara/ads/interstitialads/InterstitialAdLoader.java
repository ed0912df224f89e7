/*
 * Stand-in for the ad SDK's interstitial loader (ad services are not rebuilt): every load ends,
 * on the main thread, in the error "adapter not imported", and cancel() drops a pending answer.
 */
package net.vallara.ads.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.AdErrorCodes;

import net.vallara.ads.base.InterstitialAd;

import java.util.List;

public class InterstitialAdLoader {
    public interface LoadListener {
        void onAdReceived(List<InterstitialAd> ads);

        void onAdFinished(AdError error);
    }

    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAdLoader(Context context, String placement) {
        this.placement = placement;
    }

    public void load(final LoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdErrorCodes.createError(11);
                listener.onAdFinished(new AdError(error.code, placement + ": " + error.message));
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
