package com.bridazo.test.main.mainpager.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SecurityCircleView$2 extends AnimatorListenerAdapter {
    final SecurityCircleView view;

    SecurityCircleView$2(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Fires with no null check, so a listener must be set before the end animation runs.
        view.listener.onFinished();
    }
}
