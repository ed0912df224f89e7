package com.bridazo.test.main.mainpager.home;

import android.animation.ValueAnimator;

final class SecurityCircleView$7 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityCircleView view;

    SecurityCircleView$7(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Relies on the start-angle listener for the repaint.
        view.sweepAngle = 360.0f * progress;
    }
}
