package com.ralrilin.privacy;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches native ads' pictures into Glide's disk cache, one request after another, so that the ad
 * shows them at once; a cancelled key's requests end without a callback.
 */
public final class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> cancelled = new ArrayList<>();

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    /** Fetches the picture into the cache (the flag is the callers', always false, and changes nothing here). */
    public void load(final ResourceLoadRequest request, final boolean skipCache) {
        synchronized (cancelled) {
            cancelled.remove(request.key);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdError2 error = null;
                try {
                    Glide.with(request.context).load(request.url).downloadOnly(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                            com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    error = AdErrorCodes.createError(21, "NativeAd resource load failed: " + e.getMessage());
                }
                synchronized (cancelled) {
                    if (cancelled.contains(request.key) || request.callback == null) {
                        return;
                    }
                }
                if (error == null) {
                    request.callback.onSuccess();
                } else {
                    request.callback.onFailure(error);
                }
            }
        });
    }

    public void cancel(String key) {
        synchronized (cancelled) {
            cancelled.add(key);
        }
    }
}
