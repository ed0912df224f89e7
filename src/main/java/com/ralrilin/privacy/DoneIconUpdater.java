/*
 * Moves the done icon with the animated value, 0.5 to 1: alpha follows it, and the icon rises from
 * (1 - 0.5) x 2 x slideDistance, which equals slideDistance, below rest up to 0.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;

final class DoneIconUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    DoneIconUpdater(ContentFadeListener listener) {
        this.listener = listener;
    }

    ContentFadeListener listener;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.listener.listener.activity.doneIcon.setAlpha(animatedValue);
        this.listener.listener.activity.doneIcon.setTranslationY((1.0f - animatedValue) * 2.0f * BatterySaverActivity.slideDistance);
    }
}
