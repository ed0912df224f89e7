/*
 * Tells the circle's CleanAnimationListener, when one is set, that the clean animation has ended;
 * with no listener set, the end is ignored.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 清理动画结束回调
 */
public final class CleanEndListener extends AnimatorListenerAdapter {

    final MemoryCleanCircle circle;

    public CleanEndListener(MemoryCleanCircle sView) {
        this.circle = sView;
    }

    /**
     * circle.listener is read when the animation ends, so a listener set after this object is
     * built is still called.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // 通知清理动画结束
        if (circle.listener != null) {
            circle.listener.onCleanFinished();
        }

    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (circle.listener != null) {
        }
    }
}
