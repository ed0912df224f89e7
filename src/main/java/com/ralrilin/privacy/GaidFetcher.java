package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id through the served Play services ads identifier, off the main
 * thread (the client blocks); the listener hears the id, or why there is none, on the main thread.
 */
public class GaidFetcher {
    public interface Listener {
        void onSuccess(String gaid);

        void onFailure(Exception e);
    }

    public static void fetch(final Context context, final Listener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(gaid);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }, "gaid").start();
    }
}
