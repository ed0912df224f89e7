package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for Play services ads' mobile ads settings (not served; its shrunk name kept): init
 * keeps the app id; the app's mute and volume are kept for the ads that never load.
 */
public final class zzmb {
    private static final zzmb INSTANCE = new zzmb();

    private String appId;
    private boolean appMuted;
    private float appVolume = 1.0f;

    public static zzmb zziv() {
        return INSTANCE;
    }

    public void zza(Context context, String appId, Object settings) {
        this.appId = appId;
    }

    public void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public void setAppVolume(float volume) {
        appVolume = volume;
    }
}
