/*
 * AdvertisingIdSource that returns a new zzaoj future straight away. Only when zzamu.zzbh(context)
 * is true does it schedule a zzajf task through zzaki.zzb, handing it the context and that same
 * future. wrapValue just wraps a string with AdFutures.immediateFuture.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.internal.ads.zzajf;
import com.google.android.gms.internal.ads.zzaki;
import com.google.android.gms.internal.ads.zzamu;
import com.google.android.gms.internal.ads.zzaoj;
import com.google.android.gms.internal.ads.zzkb;

@AdAnnotation
public final class AdvertisingIdProvider implements AdvertisingIdSource {
    @Override
    public final AdFuture<AdvertisingIdClient.Info> getAdvertisingInfo(Context context) {
        zzaoj<AdvertisingIdClient.Info> future = new zzaoj<>();
        zzkb.zzif();
        if (zzamu.zzbh(context)) {
            zzaki.zzb(new zzajf(this, context, future));
        }
        return future;
    }

    @Override
    public final AdFuture<String> wrapValue(String str) {
        return AdFutures.immediateFuture(str);
    }
}
