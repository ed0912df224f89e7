package com.bridazo.test.main.mainpager.home;

import android.animation.ValueAnimator;

final class SecurityCircleView$8 implements ValueAnimator.AnimatorUpdateListener {
    float rectLeft;
    float rectTop;
    float rectRight;
    float rectBottom;
    final SecurityCircleView view;
    final float step;

    SecurityCircleView$8(SecurityCircleView view, float originStrokeWidth) {
        this.view = view;
        this.step = originStrokeWidth;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((float) animation.getAnimatedValue()) / 100.0f;
        // Ring stroke rises to about step (3.3 * 0.3 = 0.99) and alpha to about 114 by progress
        // 0.3.
        if (progress <= 0.3) {
            view.innerRingStrokeWidth = 3.3f * progress * step;
            view.innerRingPaint.setAlpha((int) (30.0f + 283.0f * progress));
        } else if (progress > 0.3f) {
            float future = 1.0f - progress;
            // Past 0.3, 1.43 * 0.7 is about 1 so the stroke and alpha continue from there and fall
            // to 0 at progress 1.
            view.innerRingStrokeWidth = step * future * 1.43f;
            view.innerRingPaint.setAlpha((int) (115.0f * future * 1.43f));
        }
        // Ring rect expands from the disc radius at progress 0 to the view edge at progress 1.
        rectLeft = -view.radius - (view.viewSize / 2 - view.radius) * progress;
        rectTop = -view.radius - (view.viewHeight / 2 - view.radius) * progress;
        rectRight = view.radius + (view.viewSize / 2 - view.radius) * progress;
        rectBottom = view.radius + (view.viewHeight / 2 - view.radius) * progress;
        view.innerRingRect.set(rectLeft, rectTop, rectRight, rectBottom);
    }
}
