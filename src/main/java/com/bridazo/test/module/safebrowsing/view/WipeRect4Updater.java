/*
 * Clears band 4 from the animated x to the bottom-right corner. edgeRect3 runs from the left edge
 * to x over band 3 plus 53 px; with a height of 1000 it spans rows 600 to 853.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class WipeRect4Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public WipeRect4Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.wipeRect4.set((int) animatedValue, view.height / 5 * 4, view.width, view.height);
        view.edgeRect3.set(0, view.height / 5 * 3, (int) animatedValue, view.height / 5 * 4 + 53);
        view.invalidate();
    }
}
