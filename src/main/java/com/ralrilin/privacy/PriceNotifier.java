/*
 * Delivers one price result, success or error, to a PriceCallback on the thread that registered
 * it. setCallback must come first: it creates the Handler bound to the calling thread's Looper,
 * and until then notify calls are dropped. The first delivered result clears the callback, so
 * later prices or errors are ignored. When an adapter is given, it is told whether the bid
 * succeeded or failed.
 */
package com.ralrilin.privacy;

import android.os.Handler;

public final class PriceNotifier {
    private Handler handler;
    PriceCallback callback;

    public final void notifyPrice(final AdAdapter adAdapter, final double price) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Checked on the handler's thread, so a result arriving after the first
                    // delivery finds null and does nothing.
                    if (callback != null) {
                        callback.onPrice(price);
                        if (adAdapter != null) {
                            adAdapter.reportBidSuccess(price);
                        }
                        callback = null;
                    }
                }
            });
        }
    }

    public final void notifyError(final AdAdapter adAdapter, final AdError adError) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (callback != null) {
                        callback.onError(adError);
                        if (adAdapter != null) {
                            adAdapter.reportBidFailed(adError);
                        }
                        callback = null;
                    }
                }
            });
        }
    }

    public final void setCallback(PriceCallback priceCallback) {
        if (handler == null) {
            // The no-argument Handler uses the current thread's Looper and throws if that thread
            // has none; once created, it is kept across later setCallback calls.
            handler = new Handler();
        }
        callback = priceCallback;
    }
}
