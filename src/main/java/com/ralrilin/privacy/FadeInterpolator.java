package com.ralrilin.privacy;

import android.view.animation.Interpolator;

/**
 * Fade curve for entrance labels: starts fast and slows to the end (quadratic ease-out).
 */
public class FadeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
