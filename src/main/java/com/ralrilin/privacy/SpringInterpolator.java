package com.ralrilin.privacy;

import android.view.animation.Interpolator;

/** Overshoots the end a little and settles back on it, like a damped spring. */
public final class SpringInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.exp(-6 * input) * Math.cos(8 * input) * (1 - input));
    }
}
