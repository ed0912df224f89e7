package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zznk;

@AdAnnotation
public final class AdDebugUtils {
    /**
     * The flag is read as it is in isDebugEnabled, but the result is discarded.
     */
    public static void refreshDebugFlag() {
        // The flag is read, but its value is not used here.
        zzkb.zzik().zzd(zznk.zzbdi).booleanValue();
    }

    public static boolean isDebugEnabled() {
        return zzkb.zzik().zzd(zznk.zzbdi).booleanValue();
    }
}
