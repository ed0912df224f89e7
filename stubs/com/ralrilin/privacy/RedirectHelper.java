/*
 * Stand-in for the AdCaffe network's click redirect (ad services are not rebuilt): the click's
 * target opens in a browser; when nothing can open it, the failure callback is told.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.EventTracker;

public class RedirectHelper {
    /** Told when the redirect could not be finished. */
    public interface FailureCallback {
        void onFailed();
    }

    private final Context context;
    private final FailureCallback callback;

    public RedirectHelper(Context context, EventTracker tracker, Ad ad, FailureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startRedirect(String url, boolean newTask, String placementId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            callback.onFailed();
        }
    }

    public void cancel() {
    }

    public void stopLoading() {
    }
}
