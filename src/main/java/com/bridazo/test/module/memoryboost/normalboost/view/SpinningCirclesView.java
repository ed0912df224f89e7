/*
 * Draws five filled dots that each fly from a fixed position to the view center while fading in
 * and out and shrinking. initDots sets up their paints, positions and radii. createAnimators
 * builds one staggered, repeating animator per dot, and its listener changes the shared dotPaints
 * and dots arrays and then redraws. onDraw paints the current state. createAnimators reads the
 * measured size, so it must be called after layout, and the caller starts the animators it
 * returns.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bridazo.test.util.AppListProvider;

/**
 * 使用Android属性动画实现内存加速动画的View视图
 */
public class SpinningCirclesView extends View {
    private Paint[] dotPaints = new Paint[5];
    private DotState[] dots = new DotState[5];

    /**
     * Mutable position and radius of one dot in pixels, rewritten by that dot's animator listener.
     */
    private final class DotState {
        float posX;
        float posY;
        float radius;

        DotState(float posX, float posY, float radius) {
            this.posX = posX;
            this.posY = posY;
            this.radius = radius;
        }
    }

    public SpinningCirclesView(Context context) {
        this(context, null);
    }

    public SpinningCirclesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the dots stay uninitialized, and onDraw returns early to match.
        if (!isInEditMode()) {
            initDots();
        }
    }

    /**
     * 初始化 dot 信息
     */
    private void initDots() {
        // 1)创建5个圆点的画笔，各属性不变
        for (int i = 0; i < 5; i++) {
            dotPaints[i] = new Paint();
            dotPaints[i].setAntiAlias(true);
            dotPaints[i].setDither(true);
            dotPaints[i].setStyle(Paint.Style.FILL);
        }

        // 2)初始透明度为0
        for (int i = 0; i < 5; i++) {
            // Dots start invisible and only show while their animator raises the alpha.
            dotPaints[i].setAlpha(0);
        }

        // 3）设置初始化的位置和大小
        dots[0] = new DotState(AppListProvider.dpToPx(20), AppListProvider.dpToPx(40), AppListProvider.dpToPx(19));
        dots[1] = new DotState(AppListProvider.dpToPx(380), AppListProvider.dpToPx(40), AppListProvider.dpToPx(17));
        dots[2] = new DotState(AppListProvider.dpToPx(380), AppListProvider.dpToPx(240), AppListProvider.dpToPx(15));
        dots[3] = new DotState(AppListProvider.dpToPx(30), AppListProvider.dpToPx(240), AppListProvider.dpToPx(13));
        dots[4] = new DotState(AppListProvider.dpToPx(10), AppListProvider.dpToPx(180), AppListProvider.dpToPx(17));
    }

    public final ValueAnimator[] createAnimators(long duration) {
        // 1）动画时长为duration的50％
        long cycleDuration = (long) (duration * 0.5f);

        // 2）各圆点由初始位置移向视图中心
        ValueAnimator[] animators = new ValueAnimator[5];
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        for (int index = 0; index < 5; ++index) {
            animators[index] = ValueAnimator.ofFloat(0.0F, 1.0F);
            animators[index].setStartDelay(250L * index);
            animators[index].setDuration(cycleDuration / 2L);
            animators[index].setRepeatCount(2);
            animators[index].setRepeatMode(ValueAnimator.RESTART);
            animators[index].setInterpolator(new AccelerateDecelerateInterpolator());

            // Start values are captured once, so each RESTART repeat begins again from the
            // original position and radius rather than from the center.
            final int startX = (int) dots[index].posX;
            final int startY = (int) dots[index].posY;
            final float startRadius = dots[index].radius;
            // The offsets are truncated to whole pixels, so a dot can end up to a pixel away from
            // the exact center.
            final int dx = (int) (centerX - dots[index].posX);
            final int dy = (int) (centerY - dots[index].posY);
            final int i = index;
            animators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float frac = animation.getAnimatedFraction();

                    // 1）改透明度
                    int alpha = (int) (178.0 * Math.sin(Math.PI * frac));
                    SpinningCirclesView.this.dotPaints[i].setAlpha(alpha);

                    // 2）改位置
                    SpinningCirclesView.this.dots[i].posX = startX + dx * frac;
                    SpinningCirclesView.this.dots[i].posY = startY + dy * frac;

                    // 3）改半径
                    frac = frac >= 0.5f ? frac : 0.5f;
                    SpinningCirclesView.this.dots[i].radius = startRadius * (1.0f - frac);

                    SpinningCirclesView.this.invalidate();
                }
            });
        }

        return animators;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(dots[i].posX, dots[i].posY, dots[i].radius, dotPaints[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        for (int i = 0; i < 5; i++) {
            dotPaints[i].setColor(color);
            // setColor takes the alpha from the color, so the alpha is reset to 0 to keep the dots
            // hidden until their animators run.
            dotPaints[i].setAlpha(0);
        }
    }
}
