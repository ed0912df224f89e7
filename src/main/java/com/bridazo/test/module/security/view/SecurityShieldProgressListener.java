/*
 * Drives the shield sweep: on each frame it stores the animated fraction on the view, moves
 * maskRect diagonally and redraws.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

public final class SecurityShieldProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityShieldView view;

    public SecurityShieldProgressListener(SecurityShieldView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.progress = animation.getAnimatedFraction();
        // The rectangle keeps its 1.2w by 1.2756w size and slides from just past the bottom-right
        // corner to just past the top-left. With w=100 and h=120 it goes from (100, 120, 220,
        // 247.56) at 0 to (-120, -127.56, 0, 0) at 1.
        view.maskRect.set(view.width - view.progress * 2.2f * view.width,
                view.height - view.progress * (view.height + view.width * 1.2f * 1.063f),
                view.width * 2.2f - view.progress * 2.2f * view.width,
                view.height + view.width * 1.2f * 1.063f - view.progress * (view.height + view.width * 1.2f * 1.063f));
        view.invalidate();
    }
}
