package com.ralrilin.privacy;

import android.content.Context;

/** One picture of a native ad to fetch ahead of its showing; the key groups the requests of one ad. */
public final class ResourceLoadRequest {
    public interface Callback {
        void onSuccess();

        void onFailure(AdError2 error);
    }

    final Context context;
    final String url;
    public Callback callback;
    public String key;

    public ResourceLoadRequest(Context context, String url, Callback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }
}
