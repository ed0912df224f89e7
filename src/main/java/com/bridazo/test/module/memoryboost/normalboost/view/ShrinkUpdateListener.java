/*
 * Runs a clean-cycle phase that thins the track stroke linearly and turns the outer arc one full
 * circle. The outer arc's sweep is taken from the animator's float value. The outer ring also
 * grows outward by up to expansion pixels on each side, and outerRect and radius are rewritten on
 * every frame before the redraw.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/**
 * 清理周期动画相关回调
 */
public final class ShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MemoryCleanCircle circle;

    // 扩大
    final float expansion;

    final float startStrokeWidth;

    final float strokeWidthShrink;

    public ShrinkUpdateListener(MemoryCleanCircle sView, float startStrokeWidth, float strokeWidthShrink, float expansion) {
        this.circle = sView;
        this.startStrokeWidth = startStrokeWidth;
        this.strokeWidthShrink = strokeWidthShrink;
        this.expansion = expansion;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float frac = animation.getAnimatedFraction();

        // 1）轨道线宽线性缩小
        circle.trackPaint.setStrokeWidth(startStrokeWidth - strokeWidthShrink * frac);

        // 2）外层线性增大
        float outset = expansion * frac;

        // 3）外层弧旋转
        circle.startAngle = -90.0f + 360.0f * frac;
        // The animator must produce Float values, or this cast throws.
        circle.sweepAngle = (Float) animation.getAnimatedValue();

        // 4）外层直径
        circle.outerRect.set(circle.strokeWidth / 2.0f - outset, circle.strokeWidth / 2.0f - outset,
                circle.size - circle.strokeWidth / 2.0f + outset, circle.size - circle.strokeWidth / 2.0f + outset);

        // 5）圆半径
        circle.radius = (circle.size - circle.strokeWidth) / 2.0f + outset;

        // 6）视图刷新
        circle.invalidate();
    }
}
