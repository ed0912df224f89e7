/*
 * For each string given, starts a new zzamw built from this callback and that value.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzamw;

public final class BackgroundTaskStarter implements StringTaskCallback {
    @Override
    public final void startBackgroundTask(String value) {
        new zzamw(this, value).start();
    }
}
