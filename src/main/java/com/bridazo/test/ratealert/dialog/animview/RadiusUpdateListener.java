/*
 * Copies the ring animator's radius into FocusCircleView and requests a redraw, the only one of
 * its three listeners that invalidates.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.ValueAnimator;

final class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FocusCircleView owner;

    RadiusUpdateListener(FocusCircleView view) {
        owner = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.radius = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
