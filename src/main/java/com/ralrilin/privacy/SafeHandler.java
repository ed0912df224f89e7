/*
 * Handler that reports any Throwable from dispatch to zzakk.zza with the application context and
 * then rethrows it. Exceptions thrown in handleMessage go to the app state's zza instead and are
 * swallowed.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.zzakk;

@AdAnnotation
public final class SafeHandler extends Handler {
    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void dispatchMessage(Message message) {
        try {
            super.dispatchMessage(message);
        } catch (Throwable th) {
            AdServices.getAdUtil();
            zzakk.zza(AdServices.getAppState().getApplicationContext(), th);
            throw th;
        }
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            super.handleMessage(message);
        } catch (Exception e) {
            AdServices.getAppState().zza(e, "AdMobHandler.handleMessage");
        }
    }
}
