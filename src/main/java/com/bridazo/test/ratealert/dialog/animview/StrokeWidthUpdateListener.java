/*
 * Copies the dash animator's value, 6 down to 3, into FocusCircleView's stroke width without
 * invalidating; the radius listener's redraw shows it.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.ValueAnimator;

final class StrokeWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FocusCircleView owner;

    StrokeWidthUpdateListener(FocusCircleView view) {
        owner = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.strokeWidth = (float) animation.getAnimatedValue();
    }
}
