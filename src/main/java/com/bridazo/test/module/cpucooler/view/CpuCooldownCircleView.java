/*
 * Draws a faint full circle with a coloured arc over it, and exposes listeners that callers attach
 * to their own animators. RingFillListener grows the arc clockwise from 12 o'clock to a full turn,
 * and FillEndListener runs an optional callback when that animator ends. ExitEffectListener
 * enlarges the circle and arc by up to 20% while thinning and fading both strokes. onMeasure must
 * have run before any of these, because it sets baseRadius, currentRadius and arcBounds, which the
 * listeners and onDraw read.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class CpuCooldownCircleView extends View {

    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    private int ringColor;

    Paint backgroundPaint;
    Paint progressPaint;

    /**
     * Radius of the background circle: equal to baseRadius after measuring, then grown up to 1.2
     * times baseRadius by ExitEffectListener.
     */
    float currentRadius;

    /**
     * Zero until the first onMeasure, so the preferred size it feeds back into measuring starts at
     * 0.
     */
    float baseRadius;
    float sweepAngle;
    RectF arcBounds = new RectF();

    /**
     * Field initializers run after the super constructor, so getResources() is usable here; this
     * one width is shared by both paints and by the exit fade.
     */
    float strokeWidth = getResources().getDimensionPixelSize(R.dimen.g3);

    public CpuCooldownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringColor = context.getResources().getColor(R.color.f7);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.BLACK);
        // 26 of 255 gives roughly a 10% black track under the coloured arc.
        backgroundPaint.setAlpha(26);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ringColor);
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, backgroundPaint);
        // Starts at -90 degrees (12 o'clock) and runs clockwise; useCenter false draws only the
        // rim, not a wedge.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);

        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int measureSpecW, int measureSpecH) {
        super.onMeasure(measureSpecW, measureSpecH);
        int widthSize = (int) (baseRadius * 2);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the radius-based
        // preference only matters for UNSPECIFIED.
        widthSize = getDefaultSize(widthSize, measureSpecW);

        int heightSize = (int) (baseRadius * 2);
        heightSize = getDefaultSize(heightSize, measureSpecH);

        int size = Math.min(widthSize, heightSize);
        // Subtracting half the stroke keeps the stroke inside the square; for a 200x300 view with
        // a 10 px stroke, size is 200 and baseRadius is 95. A re-measure also resets
        // currentRadius, undoing any exit enlargement.
        baseRadius = size / 2 - (strokeWidth / 2);
        currentRadius = baseRadius;

        // Arc box centred on the view with the circle radius, so both rings line up.
        arcBounds.set(widthSize / 2 - baseRadius, heightSize / 2 - baseRadius,
                widthSize / 2 + baseRadius, heightSize / 2 + baseRadius);
        setMeasuredDimension(widthSize, heightSize);
    }

    public static final class RingFillListener implements ValueAnimator.AnimatorUpdateListener {

        final CpuCooldownCircleView view;

        public RingFillListener(CpuCooldownCircleView circleView) {
            view = circleView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            // The sweep follows the animator's fraction, so fraction 0.25 gives a 90-degree arc.
            view.sweepAngle = 360 * fraction;
            view.invalidate();
        }
    }

    public static final class FillEndListener extends AnimatorListenerAdapter {

        final CpuCooldownCircleView view;
        final Runnable runnable;

        public FillEndListener(CpuCooldownCircleView circleView, Runnable runnable) {
            view = circleView;
            this.runnable = runnable;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // A null runnable is allowed; the end event then does nothing.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static final class ExitEffectListener implements ValueAnimator.AnimatorUpdateListener {

        final CpuCooldownCircleView view;

        /**
         * -1 marks the starting alpha as not yet captured; the first update records it so the fade
         * starts from the paint's real alpha, 26 unless changed.
         */
        private int startAlpha = -1;

        public ExitEffectListener(CpuCooldownCircleView circleView) {
            view = circleView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();

            // Fraction 0.5 gives 1.1 times baseRadius, 1.0 gives 1.2 times.
            view.currentRadius = view.baseRadius * (1 + fraction * 0.2f);

            // The arc box is rebuilt around the view centre with the new radius so the coloured
            // arc grows together with the background circle.
            view.arcBounds.set(view.getWidth() / 2 - view.currentRadius, view.getHeight() / 2 - view
                    .currentRadius, view.getWidth() / 2 + view.currentRadius, view.getHeight() / 2
                    + view.currentRadius);

            view.backgroundPaint.setStrokeWidth(view.strokeWidth * (1 - fraction));
            if (startAlpha < 0) {
                startAlpha = view.backgroundPaint.getAlpha();
            }
            view.backgroundPaint.setAlpha((int) (startAlpha * (1 - fraction)));

            view.progressPaint.setStrokeWidth(view.strokeWidth * (1 - fraction));
            // The arc fades from fully opaque to 0 regardless of its earlier alpha.
            view.progressPaint.setAlpha((int) (255 * (1 - fraction)));

            view.invalidate();
        }
    }

    public static final class ExitEndListener extends AnimatorListenerAdapter {

        final CpuCooldownCircleView view;
        final Runnable runnable;

        public ExitEndListener(CpuCooldownCircleView circleView) {
            view = circleView;
            this.runnable = null;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
