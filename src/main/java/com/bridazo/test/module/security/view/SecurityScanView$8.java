package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

public final class SecurityScanView$8 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    public SecurityScanView$8(SecurityScanView view) {
        this.view = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // The icon grows to 1.48 times its size while its stroke thins and its alpha fades to 0,
        // so at a value of 1 it is fully transparent.
        this.view.iconScale = (floatValue * 0.48f) + 1.0f;
        // The width here has no diameter factor, unlike the one set in onSizeChanged, so the first
        // frame makes it much thinner.
        this.view.iconPaint.setStrokeWidth(((1.0f - floatValue) * this.view.iconBaseScale) * 0.016f);
        this.view.iconPaint.setAlpha((int) ((1.0f - floatValue) * 255.0f));
    }
}
