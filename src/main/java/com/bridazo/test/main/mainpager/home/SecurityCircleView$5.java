package com.bridazo.test.main.mainpager.home;

import android.animation.ValueAnimator;

final class SecurityCircleView$5 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityCircleView view;

    SecurityCircleView$5(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Rotates the arc start a full turn from the top, -90 to 270 degrees.
        view.startAngle = -90.0f + 360.0f * progress;
        // Snaps near-final values to exactly 270 so the last frame lands back at the top.
        if (view.startAngle > 269.0f) {
            view.startAngle = 270.0f;
        }
        view.invalidate();
    }
}
