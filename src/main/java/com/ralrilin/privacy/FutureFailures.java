/*
 * Attaches a zzann callback built from the message to the given future through
 * Futures.addCallback, using zzaoe.zzcvz as the executor.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzann;
import com.google.android.gms.internal.ads.zzaoe;

@AdAnnotation
public final class FutureFailures {
    public static void failWithMessage(ListenableFuture listenableFuture, String message) {
        Futures.addCallback(listenableFuture, new zzann(message), zzaoe.zzcvz);
    }
}
