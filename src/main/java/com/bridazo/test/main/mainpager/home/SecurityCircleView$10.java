package com.bridazo.test.main.mainpager.home;

import android.animation.ValueAnimator;

final class SecurityCircleView$10 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityCircleView view;

    SecurityCircleView$10(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Grows the arc from 0 to a full 360 degrees over the finishing animation.
        view.sweepAngle = 360.0f * progress;
        view.invalidate();
    }
}
