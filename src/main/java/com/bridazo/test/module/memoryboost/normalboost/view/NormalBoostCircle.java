package com.bridazo.test.module.memoryboost.normalboost.view;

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
 * The memory boost circle: a scan sweep that repeats until the scan result is known, then three
 * rings that the boost screen turns while it stops the apps.
 */
public class NormalBoostCircle extends View {
    public interface BoostListener {
        void onBoostStart();

        void onBoostDone();

        void onNothingToBoost();
    }

    public float size;
    public final RectF circleRect = new RectF();
    public final RectF[] ringRects = {new RectF(), new RectF(), new RectF()};
    public final Paint[] ringPaints = new Paint[3];
    public final int[] ringAlphas = {255, 178, 102};
    public final float[] ringAngles = {-90f, -90f, -90f};
    public boolean animating;

    float scanProgress;
    float scanExpansion;
    int scanAlpha = 255;
    Boolean scanResult;
    BoostListener listener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NormalBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x33FFFFFF);
        scanPaint.setColor(Color.WHITE);
        scanPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 3; i++) {
            ringPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaints[i].setColor(Color.WHITE);
            ringPaints[i].setStyle(Paint.Style.STROKE);
            ringPaints[i].setAlpha(0);
        }
    }

    public void setListener(BoostListener listener) {
        this.listener = listener;
    }

    /** Ends the scan sweep after its current turn: found apps start the boost, none end it. */
    public void setScanResult(boolean foundApps) {
        scanResult = foundApps;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = Math.min(w, h) * 0.8f;
        circleRect.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        scanPaint.setStrokeWidth(size * 0.02f);
        for (Paint paint : ringPaints) {
            paint.setStrokeWidth(size * 0.012f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(circleRect, fillPaint);
        if (animating) {
            scanPaint.setAlpha(scanAlpha);
            scanPaint.setStrokeWidth(size * 0.02f * (1f + scanExpansion));
            canvas.drawArc(circleRect, -90f, 360f * scanProgress, false, scanPaint);
        }
        for (int i = 0; i < 3; i++) {
            if (!ringRects[i].isEmpty()) {
                canvas.drawArc(ringRects[i], ringAngles[i], 270f, false, ringPaints[i]);
            }
        }
    }

    /** Fades the scan sweep with the animated alpha. */
    public static final class ScanAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        final NormalBoostCircle circle;

        public ScanAlphaListener(NormalBoostCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            circle.scanAlpha = (Integer) animation.getAnimatedValue();
            circle.invalidate();
        }
    }

    /** Moves the scan sweep round the circle, from 0 to a full turn. */
    public static final class ScanProgressListener implements ValueAnimator.AnimatorUpdateListener {
        final NormalBoostCircle circle;

        public ScanProgressListener(NormalBoostCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            circle.scanProgress = (Float) animation.getAnimatedValue();
            circle.invalidate();
        }
    }

    /** Widens the scan sweep's stroke by the animated share of its width. */
    public static final class ScanExpandListener implements ValueAnimator.AnimatorUpdateListener {
        final NormalBoostCircle circle;

        public ScanExpandListener(NormalBoostCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            circle.scanExpansion = (Float) animation.getAnimatedValue();
            circle.invalidate();
        }
    }

    /** Narrows the scan sweep's stroke by the animated share of its width. */
    public static final class ScanShrinkListener implements ValueAnimator.AnimatorUpdateListener {
        final NormalBoostCircle circle;

        public ScanShrinkListener(NormalBoostCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            circle.scanExpansion = (Float) animation.getAnimatedValue();
            circle.invalidate();
        }
    }

    /**
     * Repeats the scan sweep until the scan result is known; then starts the boost when apps were
     * found, or tells the listener that there is nothing to boost.
     */
    public static final class ScanEndListener extends AnimatorListenerAdapter {
        final NormalBoostCircle circle;
        final AnimatorSet scanSet;

        public ScanEndListener(NormalBoostCircle circle, AnimatorSet scanSet) {
            this.circle = circle;
            this.scanSet = scanSet;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (circle.scanResult == null) {
                scanSet.start();
                return;
            }
            circle.animating = false;
            circle.invalidate();
            if (circle.listener == null) {
                return;
            }
            if (circle.scanResult) {
                circle.listener.onBoostStart();
            } else {
                circle.listener.onNothingToBoost();
            }
        }
    }

    /** Tells the listener that the boost is done once the leading ring stops turning. */
    public static final class BoostDoneListener extends AnimatorListenerAdapter {
        final NormalBoostCircle circle;

        public BoostDoneListener(NormalBoostCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (circle.listener != null) {
                circle.listener.onBoostDone();
            }
        }
    }

    /**
     * Turns one ring to the animated angle; in its last turn the ring fades out. lastAngle holds the
     * angle of the previous frame, -1 before the first.
     */
    public static final class RingRotateListener implements ValueAnimator.AnimatorUpdateListener {
        final NormalBoostCircle circle;
        final int index;
        final int rotateTimes;
        final float[] lastAngle;

        public RingRotateListener(NormalBoostCircle circle, int index, int rotateTimes, float[] lastAngle) {
            this.circle = circle;
            this.index = index;
            this.rotateTimes = rotateTimes;
            this.lastAngle = lastAngle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float angle = (Float) animation.getAnimatedValue();
            circle.ringAngles[index] = angle - 90f;
            float lastTurnStart = (rotateTimes - 1) * 360f;
            if (angle > lastTurnStart && lastAngle[0] >= 0) {
                float left = 1f - (angle - lastTurnStart) / (rotateTimes * 360f - 90f - lastTurnStart);
                circle.ringPaints[index].setAlpha((int) (circle.ringAlphas[index] * Math.max(0f, left)));
            }
            lastAngle[0] = angle;
            circle.invalidate();
        }
    }
}
