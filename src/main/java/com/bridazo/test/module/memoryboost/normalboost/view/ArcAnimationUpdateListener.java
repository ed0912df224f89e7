/*
 * Drives one of the three overlay arcs of a MemoryCleanCircle from a ValueAnimator's fraction.
 * Each frame it writes that arc's start and sweep angles into the circle's shared arrays and
 * redraws. Over the run the start angle turns five full circles, while the sweep grows to 180
 * degrees, holds there, then shrinks to zero.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/**
 * 圆弧动画相关回调
 */
public final class ArcAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MemoryCleanCircle circle;

    // 圆弧索引
    final int index;

    // 分段数
    final int segmentCount;
    /**
     * One-slot holder that the caller shares in; slot 0 must start as -1, and it records the first
     * fraction seen in the last segment.
     */
    final float[] fractions;

    public ArcAnimationUpdateListener(MemoryCleanCircle circle, int index, float[] fractions) {
        this.circle = circle;
        this.index = index;
        this.segmentCount = 5;
        this.fractions = fractions;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // 将动画分为segmentCount段
        float frac = animation.getAnimatedFraction();

        // 1）设置起始角度（共扫过segmentCount圈）
        circle.arcStartAngles[index] = -90.0f + 360.0f * frac * segmentCount;

        // 2）设置扫描角度
        if (frac <= (float) 1 / segmentCount) {
            // 线性增大（0- 180度）
            circle.arcSweepAngles[index] = 180.0f * frac * segmentCount;

        } else if (frac <= (float) (segmentCount - 1) / segmentCount) {
            // 固定180度
            circle.arcSweepAngles[index] = 180.0f;

        } else {
            // E.g. if the first frame past 0.8 has fraction 0.82, the sweep there is 180; at 0.91
            // it is 180*0.09/0.18 = 90, and it reaches 0 at fraction 1.
            if (fractions[0] == -1f) {
                fractions[0] = frac;
            }

            // 线性减小（180 - 0度）
            circle.arcSweepAngles[index] = 180.0f * (1.0f - frac) / (1 - fractions[0]);
        }

        circle.invalidate();
    }
}
