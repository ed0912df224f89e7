package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Snowflakes that fall over the cool down screen while it runs, growing as they fall. */
public class SnowView extends View {
    private static final int FLAKES = 24;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean needGrow;
    float progress;

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setNeedGrow(boolean needGrow) {
        this.needGrow = needGrow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needGrow) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < FLAKES; i++) {
            // Each flake has its own column and starting height, and falls one screen a run.
            float x = width * ((i * 37) % FLAKES + 0.5f) / FLAKES;
            float y = (height * ((i * 11) % FLAKES) / (float) FLAKES + progress * height) % height;
            float radius = (2f + (i % 3)) * (0.5f + progress);
            paint.setAlpha((int) (255 * (1f - progress * 0.6f)));
            canvas.drawCircle(x, y, radius * getResources().getDisplayMetrics().density, paint);
        }
    }

    /** Moves the snowflakes with the animated fraction. */
    public static final class SnowFallListener implements ValueAnimator.AnimatorUpdateListener {
        final SnowView view;

        public SnowFallListener(SnowView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            view.progress = animation.getAnimatedFraction();
            view.invalidate();
        }
    }

    /** Stops the snow when its run ends. */
    public static final class SnowEndListener extends AnimatorListenerAdapter {
        final SnowView view;

        public SnowEndListener(SnowView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            view.setNeedGrow(false);
        }
    }
}
