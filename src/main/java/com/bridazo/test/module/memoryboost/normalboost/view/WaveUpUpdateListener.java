/*
 * Moves the band and pulses the icon alpha on each frame. With size 200, the band's drawn row
 * (waveY - size + 196) equals 200t, going down from 0 to 200.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

public final class WaveUpUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EasyBoostCircle circle;

    public WaveUpUpdateListener(final EasyBoostCircle easyBoostCircle) {
        circle = easyBoostCircle;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        float testRate = (Float) valueAnimator.getAnimatedValue();

        // ratio is |2t - 1|, so alpha runs from 221 down to 76 at t 0.5 and back to 221; t 0.75
        // gives 148.
        float ratio = 2 * testRate - 1 > 1 - 2 * testRate ? 2 * testRate - 1 : 1 - 2 * testRate;
        circle.waveY = circle.bounds.top + testRate * circle.size;
        circle.bitmapPaint.setAlpha(76 + (int) (145 * ratio));

        circle.invalidate();
    }
}
