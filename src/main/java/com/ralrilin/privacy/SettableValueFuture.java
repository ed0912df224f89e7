/*
 * Lets a zzaoj future be completed from outside: setValue forwards to the inherited set. The
 * public constructor ignores its byte argument.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzaoj;

public final class SettableValueFuture<T> extends zzaoj<T> implements ValueSetter<T> {
    private SettableValueFuture() {
    }

    public SettableValueFuture(byte b) {
        this();
    }

    @Override
    public final void setValue(T value) {
        super.set(value);
    }
}
