package com.bridazo.test.module.apkfilemonitor.ui;

import android.animation.ValueAnimator;

final class ApkScanningFlashView$1 implements ValueAnimator.AnimatorUpdateListener {
    final ApkScanningFlashView view;

    ApkScanningFlashView$1(ApkScanningFlashView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or the cast fails. Each update triggers a
        // redraw.
        view.progress = (float) ((Float) animation.getAnimatedValue());
        view.invalidate();
    }
}
