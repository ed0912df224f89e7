package com.ralrilin.privacy;

import android.content.Context;

/**
 * Stand-in for reading the Google advertising id (the Play services ads identifier is not served
 * to this build): every fetch fails, and the caller goes on without the id.
 */
public class GaidFetcher {
    public interface Listener {
        void onSuccess(String gaid);

        void onFailure(Exception e);
    }

    public static void fetch(Context context, Listener listener) {
        listener.onFailure(new IllegalStateException("No advertising id service"));
    }
}
