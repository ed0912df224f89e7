/*
 * Single callback that receives a HashSet of zzajj values.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzajj;

import java.util.HashSet;

public interface AdSignalListener {
    void onSetReceived(HashSet<zzajj> hashSet);
}
