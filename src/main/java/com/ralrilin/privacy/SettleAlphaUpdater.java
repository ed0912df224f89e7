/*
 * Copies each frame's animated value to one pulse view's alpha for the settle animators, which end
 * at 0.5 so the view stays half visible.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.view.View;

final class SettleAlphaUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    SettleAlphaUpdater(BatterySaverActivity activity, View view) {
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
