/*
 * When the color phase ends, passes arc 0's current color to the circle's listener, if one is set,
 * then clears every listener on the circle's animatorSet.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 清理颜色渐变动画结束回调
 */
public final class ColorCleanEndListener extends AnimatorListenerAdapter {

    final MemoryCleanCircle circle;

    public ColorCleanEndListener(MemoryCleanCircle sView) {
        this.circle = sView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        // 激活清理结束后颜色变更回调
        if (circle.listener != null) {
            // Arc 0 is painted with alpha 255, so the reported color is opaque.
            circle.listener.onCleanFinishedColor(circle.arcPaints[0].getColor());
        }

        circle.animatorSet.removeAllListeners();
    }
}
