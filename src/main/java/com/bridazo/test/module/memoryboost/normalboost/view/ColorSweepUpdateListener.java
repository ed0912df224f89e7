/*
 * Runs the color phase of the clean animation. Each frame it rotates the faint track ring through
 * five turns, shrinks the track's visible sweep from 360 to 0 degrees, and paints all three arcs
 * in the color picked for the current progress. It then redraws the circle.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/**
 * 清理周期动画相关回调（颜色渐变阶段）
 */
public final class ColorSweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MemoryCleanCircle circle;

    // 动画分为segmentCount段，每段扫一圈
    final int segmentCount;

    public ColorSweepUpdateListener(MemoryCleanCircle circle) {
        this.circle = circle;
        this.segmentCount = 5;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int tempColor = 0;
        float frac = animation.getAnimatedFraction();

        // 1）轨道开始角
        circle.trackStartAngle = -90.0f + frac * 360.0f * segmentCount;

        // 2）轨道扫过角度（逐段减小）
        if (frac <= (float) 1 / segmentCount) {
            // 从360线性减为180度
            circle.trackSweepAngle = 360.0f - frac * 180.0f * segmentCount;
        } else if (frac <= (float) (segmentCount - 1) / segmentCount) {
            // 固定180度
            circle.trackSweepAngle = 180.0f;
        } else {
            // 从180线性减为0度
            circle.trackSweepAngle = (1.0f - frac) * segmentCount * 180.0f;
        }

        // 3）按进度选取颜色
        for (int i = 0; i < circle.colors.length; i++) {
            // The colors split the run into equal parts: with two colors, a fraction of 0.5 or
            // below picks colors[0] and anything above picks colors[1]; an empty array leaves
            // tempColor at 0.
            if (frac <= (float) (i + 1) / (circle.colors.length)) {
                tempColor = circle.colors[i];
                break;
            }
        }

        // 4）3个圆弧颜色渐变（透明度不变）
        for (int i = 0; i < 3; i++) {
            // setColor also replaces the alpha, so each arc's own alpha is applied again on the
            // next line.
            circle.arcPaints[i].setColor(tempColor);
            circle.arcPaints[i].setAlpha(circle.alphas[i]);
        }

        circle.invalidate();
    }
}
