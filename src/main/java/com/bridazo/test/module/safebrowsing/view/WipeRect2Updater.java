/*
 * Clears band 2 from the animated x to the right edge. edgeRect1 runs from the left edge to x over
 * band 1 plus 53 px; with a height of 1000 it spans rows 200 to 453.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class WipeRect2Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public WipeRect2Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.wipeRect2.set((int) animatedValue, view.height / 5 * 2, view.width, view.height / 5 * 3);
        view.edgeRect1.set(0, view.height / 5, (int) animatedValue, view.height / 5 * 2 + 53);
        view.invalidate();
    }
}
