/*
 * Creates one CloudCacheStore for a Context and exposes it as store.
 */
package com.ralrilin.privacy;

import android.content.Context;

public final class CloudCacheHolder {
    public final CloudCacheStore store;

    public CloudCacheHolder(Context context) {
        store = new CloudCacheStore(context, (byte) 0);
    }
}
