package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The CPU circle of the easy scan and cool down screens: an arc turns round the circle until the
 * screen ends the animation; then the arc closes into a full ring and the listener is told. The
 * jump line is a level line that runs up and down inside the circle while scanning.
 */
public class EasyCpuCircle extends View {
    public interface Listener {
        void onAnimationFinished();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Listener listener;
    private ValueAnimator turnAnimator;
    private ValueAnimator endAnimator;
    private boolean jumpLineVisible;
    private float angle;
    private float sweep = 90f;

    public EasyCpuCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setIsJumpLineVisible(boolean visible) {
        jumpLineVisible = visible;
        invalidate();
    }

    public void beginAnimation() {
        release();
        turnAnimator = ValueAnimator.ofFloat(0f, 360f);
        turnAnimator.setDuration(1200);
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turnAnimator.start();
    }

    /** Closes the arc into a ring over one second, then tells the listener. */
    public void endAnimation() {
        endAnimator = ValueAnimator.ofFloat(sweep, 360f);
        endAnimator.setDuration(1000);
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (turnAnimator != null) {
                    turnAnimator.cancel();
                }
                jumpLineVisible = false;
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        endAnimator.start();
    }

    /** Stops the animations without telling the listener. */
    public void release() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
        }
        if (endAnimator != null) {
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size * 0.03f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        rect.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
        canvas.drawOval(rect, ringPaint);
        canvas.drawArc(rect, angle - 90f, sweep, false, arcPaint);
        if (jumpLineVisible) {
            float level = rect.centerY() + (float) Math.sin(Math.toRadians(angle)) * rect.height() * 0.3f;
            canvas.drawLine(rect.left + rect.width() * 0.2f, level, rect.right - rect.width() * 0.2f, level, arcPaint);
        }
    }
}
