package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

/**
 * Exit effect: the ring grows by up to 20% while stroke and alpha fade to zero.
 */
public final class CpuCooldownCircleView$3 implements ValueAnimator.AnimatorUpdateListener {

    final CpuCooldownCircleView view;

    private int startAlpha = -1;

    public CpuCooldownCircleView$3(CpuCooldownCircleView circleView) {
        view = circleView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();

        // At fraction 1 the radius is 1.2 times baseRadius, e.g. 95 becomes 114.
        view.currentRadius = view.baseRadius * (1 + fraction * 0.2f);

        // The arc box follows the grown radius so the arc stays on the circle.
        view.arcBounds.set(view.getWidth() / 2 - view.currentRadius, view.getHeight() / 2 - view
                .currentRadius, view.getWidth() / 2 + view.currentRadius, view.getHeight() / 2
                + view.currentRadius);

        view.backgroundPaint.setStrokeWidth(view.strokeWidth * (1 - fraction));
        // Sets alpha after the stroke; ends fully transparent at fraction 1.
        if (startAlpha < 0) {
            startAlpha = view.backgroundPaint.getAlpha();
        }
        view.backgroundPaint.setAlpha((int) (startAlpha * (1 - fraction)));

        view.progressPaint.setStrokeWidth(view.strokeWidth * (1 - fraction));
        view.progressPaint.setAlpha((int) (255 * (1 - fraction)));

        view.invalidate();
    }
}
