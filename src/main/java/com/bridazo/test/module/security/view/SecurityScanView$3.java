package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

/**
 * Only repaints, for an animator whose values are read elsewhere.
 */
public final class SecurityScanView$3 implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    public SecurityScanView$3(SecurityScanView view) {
        this.view = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.invalidate();
    }
}
