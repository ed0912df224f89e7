/*
 * Clears band 3 from the left edge to the animated x, so the cleared side alternates from band to
 * band. edgeRect2 runs from x to the right over band 2 plus 53 px; with a height of 1000 it spans
 * rows 400 to 653.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class WipeRect3Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public WipeRect3Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.wipeRect3.set(0, view.height / 5 * 3, (int) animatedValue, view.height / 5 * 4);
        view.edgeRect2.set((int) animatedValue, view.height / 5 * 2, view.width, view.height / 5 * 3 + 53);
        view.invalidate();
    }
}
