/*
 * When zzamy.zzbl(context) holds and zzamy.zzsk() does not, starts zzaka's zznt call and hands the
 * returned future to FutureFailures.failWithMessage with this method's label.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.google.android.gms.internal.ads.zzaka;
import com.google.android.gms.internal.ads.zzamy;

@AdAnnotation
public final class AdDebugLogUpdater {
    public static void updateEnablement(Context context) {
        if (zzamy.zzbl(context) && !zzamy.zzsk()) {
            FutureFailures.failWithMessage((AdFuture) new zzaka(context).zznt(), "AdDebugLogUpdater.updateEnablement");
        }
    }
}
