/*
 * Handles the start and end of the 280 ms content fade that CountAnimationEndListener starts. At
 * the start it launches the done icon's rise from alpha 0.5 to 1, decelerating over 320 ms after a
 * 160 ms delay, whose end listener carries the finish chain on. At the end it makes the content
 * and battery backgrounds transparent, colour 0. Both steps do nothing once the activity is
 * finishing.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

final class ContentFadeListener
        extends AnimatorListenerAdapter {
    ContentFadeListener(CountAnimationEndListener listener) {
        this.listener = listener;
    }

    CountAnimationEndListener listener;

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.listener.activity.isFinishing()) {
            return;
        }
        this.listener.activity.contentLayout.setBackgroundColor(0);
        this.listener.activity.batteryView.setBackgroundPaintColor(0);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (this.listener.activity.isFinishing()) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        valueAnimator.setDuration(320);
        valueAnimator.setStartDelay(160);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new DoneIconUpdater(this));
        valueAnimator.addListener(new DoneIconEndListener(this));
        valueAnimator.start();
    }
}
