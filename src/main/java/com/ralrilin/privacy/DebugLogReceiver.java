/*
 * Broadcast receiver that, for every intent, calls zzamy.zzsj() and then re-runs
 * AdDebugLogUpdater.updateEnablement for the context. The byte constructor argument is ignored.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzamy;

public final class DebugLogReceiver extends BroadcastReceiver {
    private DebugLogReceiver() {
    }

    public DebugLogReceiver(byte b) {
        this();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        zzamy.zzsj();
        AdDebugLogUpdater.updateEnablement(context);
    }
}
