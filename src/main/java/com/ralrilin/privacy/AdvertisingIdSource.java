/*
 * Asynchronous source of AdvertisingIdClient.Info for a context, and a way to wrap a string as an
 * AdFuture.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingIdSource {
    AdFuture<AdvertisingIdClient.Info> getAdvertisingInfo(Context context);

    AdFuture<String> wrapValue(String value);
}
