package com.bridazo.test.main.mainpager.home;

import android.animation.ValueAnimator;

final class SecurityCircleView$6 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityCircleView view;

    SecurityCircleView$6(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // No invalidate here; the start-angle listener repaints each frame.
        view.sweepAngle = 360.0f * progress;
    }
}
