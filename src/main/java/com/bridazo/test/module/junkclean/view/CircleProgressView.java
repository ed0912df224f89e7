package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan ring: an arc of sweepAngle degrees over a faint full circle. Once the arc is nearly
 * full, the screen plays the finish effect (a flash and a pulse of the ring, set up by the
 * FlashUpdateListener, RingGrowListener, RingShrinkListener and FinishEndListener) and the
 * listener hears its end.
 */
public class CircleProgressView extends View {
    public interface OnFinishListener {
        void onFinish();
    }

    public float sweepAngle;
    public boolean nearlyFull;
    /** Raised once when the arc first becomes nearly full; the screen then starts the finish set. */
    public boolean showFinishAnimation;
    public AnimatorSet finishAnimatorSet;
    public boolean cancelled;
    float flashAlpha;
    float pulse;
    OnFinishListener listener;
    private boolean finishRaised;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void invalidate() {
        if (nearlyFull && !finishRaised) {
            finishRaised = true;
            showFinishAnimation = true;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 30f;
        float inset = stroke * (1 + pulse * 2);
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, sweepAngle, false, paint);
        if (flashAlpha > 0) {
            paint.setColor(Color.argb((int) (255 * (1 - flashAlpha)), 255, 255, 255));
            canvas.drawArc(oval, 0, 360, false, paint);
        }
    }

    /**
     * Drives the flash of the finish effect from its animator.
     */
    public static final class FlashUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final CircleProgressView view;

        public FlashUpdateListener(CircleProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.flashAlpha = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Drives the ring growing from its animator.
     */
    public static final class RingGrowListener implements ValueAnimator.AnimatorUpdateListener {
        final CircleProgressView view;

        public RingGrowListener(CircleProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.pulse = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Drives the ring shrinking back from its animator.
     */
    public static final class RingShrinkListener implements ValueAnimator.AnimatorUpdateListener {
        final CircleProgressView view;

        public RingShrinkListener(CircleProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.pulse = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Tells the ring's listener that the finish effect has ended, unless it was cancelled.
     */
    public static final class FinishEndListener extends AnimatorListenerAdapter {
        final CircleProgressView view;

        public FinishEndListener(CircleProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.flashAlpha = 0f;
            view.pulse = 0f;
            if (!view.cancelled && view.listener != null) {
                view.listener.onFinish();
            }
        }
    }
}
