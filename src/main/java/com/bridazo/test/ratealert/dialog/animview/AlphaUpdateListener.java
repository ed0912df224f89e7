/*
 * Turns the sweep animator's value into the owning circle's alpha: it rises linearly to 1 at 120
 * and falls to 0 at 480, so 300 gives 1 - 180/360 = 0.5.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.ValueAnimator;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FocusCircleView owner;

    AlphaUpdateListener(FocusCircleView view) {
        owner = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (value <= 120) {
            owner.alpha = value / 120;
        }
        if (value > 120) {
            owner.alpha = 1 - (value - 120) / 360;
        }
    }
}
