package com.bridazo.test.module.apkfilemonitor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ApkScanningFlashView$2 extends AnimatorListenerAdapter {
    final ApkScanningFlashView view;
    final Runnable runnable;

    ApkScanningFlashView$2(ApkScanningFlashView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The callback is optional, and null skips it. For an Animator this also runs after
        // cancel.
        if (runnable != null) {
            runnable.run();
        }
    }
}
