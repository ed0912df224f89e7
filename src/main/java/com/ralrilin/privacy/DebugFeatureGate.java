/*
 * True only when AdBaseGate's isLoggable(2) holds and the zznk.zzazr flag, read through
 * zzkb.zzik(), is on.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zznk;

@AdAnnotation
public final class DebugFeatureGate extends AdBaseGate {
    public static boolean isEnabled() {
        return isLoggable(2) && zzkb.zzik().zzd(zznk.zzazr).booleanValue();
    }
}
