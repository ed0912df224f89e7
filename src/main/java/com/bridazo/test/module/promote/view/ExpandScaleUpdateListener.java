/*
 * Update listener for an ExpandButtonGroup's entrance: the animated value, which must be a Float,
 * becomes translationY, and the fraction takes alpha from 0 to 1 and scale from 0.4 to 1, for
 * example 0.7 at half way.
 */
package com.bridazo.test.module.promote.view;

import android.animation.ValueAnimator;

public final class ExpandScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ExpandButtonGroup group;

    public ExpandScaleUpdateListener(ExpandButtonGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        group.setTranslationY((float) animation.getAnimatedValue());
        group.setAlpha(animation.getAnimatedFraction());
        group.setScaleX(0.4f + animation.getAnimatedFraction() * 0.6f);
        group.setScaleY(0.4f + animation.getAnimatedFraction() * 0.6f);
    }
}
