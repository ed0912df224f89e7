package com.ralrilin.privacy;

import android.animation.ValueAnimator;

/**
 * Alpha over the 1280-unit cycle: fades in over 0 to 160, stays unchanged to 1160, then fades out
 * by 1280. At 1220 the alpha is 0.5.
 */
final class FloatingAdAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingAdView floatingAdView;

    FloatingAdAlphaListener(final FloatingAdView floatingAdView) {
        this.floatingAdView = floatingAdView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (value <= 160) {
            floatingAdView.adIcon.setAlpha(value / 160);
        }
        if (value > 1160) {
            floatingAdView.adIcon.setAlpha(1 - (value - 1160) / 120);
        }
    }
}
