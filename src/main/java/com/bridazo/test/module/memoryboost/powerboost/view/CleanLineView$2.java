package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts every line back at its origin when the animation repeats.
 */
public final class CleanLineView$2 extends AnimatorListenerAdapter {
    final CleanLineView view;

    public CleanLineView$2(CleanLineView lineView) {
        view = lineView;
    }

    /**
     * Start points are moved back to Origin because the listener's growth phases for lines 4 to 7
     * measure from Start. End points are left alone, since the next frame rewrites them.
     */
    @Override
    public final void onAnimationRepeat(Animator animator) {
        view.line1StartX = view.line1OriginX;
        view.line1StartY = view.line1OriginY;
        view.line2StartX = view.line2OriginX;
        view.line2StartY = view.line2OriginY;
        view.line3StartX = view.line3OriginX;
        view.line3StartY = view.line3OriginY;
        view.line4StartX = view.line4OriginX;
        view.line4StartY = view.line4OriginY;
        view.line5StartX = view.line5OriginX;
        view.line5StartY = view.line5OriginY;
        view.line6StartX = view.line6OriginX;
        view.line6StartY = view.line6OriginY;
        view.line7StartX = view.line7OriginX;
        view.line7StartY = view.line7OriginY;
    }
}
