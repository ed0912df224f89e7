/*
 * Copies each frame's animated value to one pulse view's alpha; onCreate attaches one of these per
 * view to the 0.1, 0.6, 0.1 pulse animators.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.view.View;

final class PulseAlphaUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    PulseAlphaUpdater(BatterySaverActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    BatterySaverActivity activity;
    View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.view.setAlpha(animatedValue);
    }
}
