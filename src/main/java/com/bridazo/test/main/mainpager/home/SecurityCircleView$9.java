package com.bridazo.test.main.mainpager.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SecurityCircleView$9 extends AnimatorListenerAdapter {
    final SecurityCircleView view;

    SecurityCircleView$9(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Clears the arc before restarting or finishing so no leftover sweep is shown.
        view.sweepAngle = 0;
        view.startAngle = -90.0f;
        if (!view.paused) {
            // Restarts the same set after 100 ms; the delay also applies to later restarts.
            view.animatorSet.setStartDelay(100);
            view.animatorSet.start();
        } else {
            view.endAnimator.start();
            // The set is cancelled with its listeners removed so this handler cannot restart it.
            view.animatorSet.removeAllListeners();
            view.animatorSet.cancel();
        }
    }
}
