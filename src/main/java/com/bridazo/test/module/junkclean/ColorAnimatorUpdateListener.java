/*
 * Applies each animated color to the JunkDetailActivity's app bar, toolbar and status bar
 * together, so all three show the same shade during a color change.
 */
package com.bridazo.test.module.junkclean;

import android.animation.ValueAnimator;

import com.bridazo.test.util.StatusBarUtils;

public final class ColorAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final JunkDetailActivity activity;

    public ColorAnimatorUpdateListener(JunkDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator that produces Integer values, such as ofInt or ofArgb. A
        // float animator would throw ClassCastException here.
        int color = (int) valueAnimator.getAnimatedValue();
        activity.appBarLayout.setBackgroundColor(color);
        activity.toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(activity, color);

    }
}
