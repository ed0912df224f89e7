/*
 * Moves band 0's cleared area so it runs from the animated x to the right edge, then redraws. For
 * example, a height of 1000 and a value of 300 give (300, 0, width, 200).
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class WipeRect0Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public WipeRect0Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.wipeRect0.set((int) animatedValue, 0, view.width, view.height / 5);
        view.invalidate();
    }
}
