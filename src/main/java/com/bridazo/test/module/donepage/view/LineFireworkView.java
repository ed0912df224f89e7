package com.bridazo.test.module.donepage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A burst of short lines from the centre that grows and fades once started. */
public class LineFireworkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public LineFireworkView(Context context) {
        this(context, null);
    }

    public LineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFD54F);
        paint.setStrokeWidth(4);
    }

    /** Starts the burst after the given delay in milliseconds. */
    public void start(long delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(delay);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0f || progress >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float reach = Math.min(cx, cy);
        paint.setAlpha((int) (255 * (1 - progress)));
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            float from = reach * progress * 0.5f;
            float to = reach * progress;
            canvas.drawLine(cx + (float) Math.cos(angle) * from, cy + (float) Math.sin(angle) * from,
                    cx + (float) Math.cos(angle) * to, cy + (float) Math.sin(angle) * to, paint);
        }
    }
}
