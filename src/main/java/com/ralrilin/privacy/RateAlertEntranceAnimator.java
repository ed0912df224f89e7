package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Fades and scales the dialog root in from 80% over 200 ms. The start listener shows it, and the
 * end listener starts the star entrance.
 */
final class RateAlertEntranceAnimator implements Runnable {
    final RateAlertDialog dialog;
    final RelativeLayout layout;

    RateAlertEntranceAnimator(RateAlertDialog dialog, RelativeLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    @Override
    public void run() {
        ObjectAnimator alphaAnimator;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.layout, "scaleX",
                new float[]{0.8f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.layout, "scaleY",
                new float[]{0.8f, 1.0f});
        alphaAnimator = ObjectAnimator.ofFloat(this.layout, "alpha",
                new float[]{0.0f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator, alphaAnimator});
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new RateAlertEntranceStartListener(this));
        set.start();
        // Added after start(); the set lasts 200 ms, so onAnimationEnd still reaches this
        // listener.
        set.addListener(new RateAlertEntranceEndListener(this));
    }
}
