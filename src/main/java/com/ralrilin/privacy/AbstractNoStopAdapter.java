/*
 * Abstract zzajx subclass that makes onStop a final no-op, and ignores its zzake constructor
 * argument.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzajx;
import com.google.android.gms.internal.ads.zzake;

public abstract class AbstractNoStopAdapter extends zzajx {
    private AbstractNoStopAdapter() {
    }

    protected AbstractNoStopAdapter(zzake owner) {
        this();
    }

    @Override
    public final void onStop() {
    }
}
