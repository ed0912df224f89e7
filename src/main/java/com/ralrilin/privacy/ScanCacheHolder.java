/*
 * Creates one ScanCacheStore for a Context and exposes it as store.
 */
package com.ralrilin.privacy;

import android.content.Context;

public final class ScanCacheHolder {
    public final ScanCacheStore store;

    public ScanCacheHolder(Context context) {
        store = new ScanCacheStore(context, (byte) 0);
    }
}
