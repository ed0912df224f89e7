/*
 * Animation update listener that stretches the last band's fill-colour rect from the animated x to
 * the right edge. It covers band 4 with no overhang and redraws on each frame.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.ValueAnimator;

public final class EdgeRect4Updater implements ValueAnimator.AnimatorUpdateListener {
    final CleanCoverView view;

    public EdgeRect4Updater(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        float animatedValue = (float) anim.getAnimatedValue();
        view.edgeRect4.set((int) animatedValue, view.height / 5 * 4, view.width, view.height);
        view.invalidate();
    }
}
