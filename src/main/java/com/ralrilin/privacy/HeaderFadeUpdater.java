/*
 * Sets the content layout's alpha to the animated value, fading it from 1 to 0 while
 * DoneIconEndListener's animator runs.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;

final class HeaderFadeUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    HeaderFadeUpdater(DoneIconEndListener listener) {
        this.listener = listener;
    }

    DoneIconEndListener listener;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.listener.listener.listener.activity.contentLayout.setAlpha(animatedValue);
    }
}
