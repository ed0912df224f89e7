package com.ralrilin.privacy;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;

/**
 * Fetches the Facebook audience network's bidder token off the main thread.
 */
public class FbTokenFetcher {
    public interface Listener {
        void onSuccess(String token);

        void onFailure(Exception e);
    }

    public static void fetch(final Context context, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(BidderTokenProvider.getBidderToken(context.getApplicationContext()));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }).start();
    }
}
