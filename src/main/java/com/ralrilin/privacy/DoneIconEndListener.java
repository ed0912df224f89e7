/*
 * After the done icon has risen, waits 800 ms and fades the content layout out linearly over 320
 * ms through HeaderFadeUpdater, then hands over to FinishDelayListener. Does nothing once the
 * activity is finishing; later links reach the activity through the listener fields.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

final class DoneIconEndListener
        extends AnimatorListenerAdapter {
    DoneIconEndListener(ContentFadeListener listener) {
        this.listener = listener;
    }

    ContentFadeListener listener;

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.listener.listener.activity.isFinishing()) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(320);
        valueAnimator.setStartDelay(800);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new HeaderFadeUpdater(this));
        valueAnimator.addListener(new FinishDelayListener(this));
        valueAnimator.start();
    }
}
