/*
 * Clears band 1 from the left edge to the animated x. edgeRect0 covers from x to the right over
 * band 0 plus 53 px, so the edge follows the wipe; with a height of 1000 it spans rows 0 to 253.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class WipeRect1Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public WipeRect1Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.wipeRect1.set(0, view.height / 5, (int) animatedValue, view.height / 5 * 2);
        view.edgeRect0.set((int) animatedValue, 0, view.width, view.height / 5 + 53);
        view.invalidate();
    }
}
