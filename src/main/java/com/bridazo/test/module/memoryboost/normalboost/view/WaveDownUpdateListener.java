/*
 * Moves the band and pulses the icon alpha on each frame. With size 200, the band's drawn row
 * (waveY - size + 196) rises from 192 at t 0 to -8 at t 1.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

public final class WaveDownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EasyBoostCircle circle;

    public WaveDownUpdateListener(final EasyBoostCircle easyBoostCircle) {
        circle = easyBoostCircle;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        float testRate = (Float) valueAnimator.getAnimatedValue();

        // ratio is |2t - 1|, so alpha is 221 at both ends and 76 at t 0.5; t 0.25 gives 76 + 72 =
        // 148.
        float ratio = 2 * testRate - 1 > 1 - 2 * testRate ? 2 * testRate - 1 : 1 - 2 * testRate;
        circle.waveY = circle.bounds.bottom - testRate * circle.size;
        circle.bitmapPaint.setAlpha(76 + (int) (145 * ratio));
        circle.invalidate();
    }
}
