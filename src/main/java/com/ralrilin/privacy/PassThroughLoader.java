/*
 * Glide model loader whose fetcher returns the string model itself as the data, so AppIconDecoder
 * receives the package name or APK path directly. getInstance lazily creates one shared loader
 * with double-checked locking on the volatile field. The fetcher has nothing to clean up or
 * cancel.
 */
package com.ralrilin.privacy;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

class PassThroughLoader implements ModelLoader<String, String> {
    private static volatile PassThroughLoader instance = null;

    private PassThroughLoader() {
    }

    static PassThroughLoader getInstance() {
        if (instance == null) {
            synchronized (PassThroughLoader.class) {
                if (instance == null) {
                    instance = new PassThroughLoader();
                }
            }
        }
        return instance;
    }

    /** Hands the string model through unchanged as the data. */
    @Override
    public final DataFetcher<String> getResourceFetcher(String model, int width, int height) {
        return new DataFetcher<String>() {
            private String cachedId;

            @Override
            public final String loadData(Priority priority) {
                return model;
            }

            @Override
            public final void cleanup() {
            }

            @Override
            public final String getId() {
                if (this.cachedId == null) {
                    // Built once per fetcher and reused; it includes the model, so different
                    // packages or paths get different ids.
                    this.cachedId = "PassThroughString" + model;
                }
                return this.cachedId;
            }

            @Override
            public final void cancel() {
            }
        };
    }
}
