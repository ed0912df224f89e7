/*
 * Draws a check mark as two joined strokes, start to mid and then mid to end, revealed bit by bit
 * as an animator drives progress from 0 to 1. onSizeChanged derives the three points and both
 * stroke lengths from the view size. onDraw turns progress into a drawn length along that polyline
 * and rebuilds the path on every frame. startAnimation runs the animator and reports its start and
 * end to an optional TickAnimatorListener.
 */
package com.bridazo.test.module.promote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class TickView extends View {
    private Point startPoint = new Point();
    private Point midPoint = new Point();
    private Point endPoint = new Point();
    // Lengths of the short and the long stroke of the tick
    private float firstLength, secondLength;
    private float progress;
    private float totalLength;
    private Path path = new Path();
    private float strokeWidth = getContext().getResources().getDimension(2131558563);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TickAnimatorListener tickAnimatorListener;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint is a round-capped stroke, so both the moving tip and the corner at midPoint
        // are drawn rounded.
        paint.setColor(getContext().getResources().getColor(R.color.ku));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public final void startAnimation(long startDelay) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(320);
        valueAnimator.setStartDelay(50);
        // Cubic ease with control points (0.4, 0) and (0.2, 1), so the tick speeds up and then
        // slows down as it reaches full length.
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated fraction and calls invalidate, which schedules
                // onDraw to redraw with the new length.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onTickEnd();
                }
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onTickStart();
                }
            }
        });
        // The caller's delay replaces the 50 ms delay set earlier, because the value is set before
        // start.
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Maps progress onto the combined length. For example, with firstLength 20 and
        // secondLength 40, progress 0.5 gives 30: the whole first stroke plus (30 - 20) / 40 = 25%
        // of the second.
        float curLength = progress * totalLength;
        // The animator only yields values from 0 to 1, so the path is cleared and rebuilt from
        // startPoint on every draw rather than extended.
        if (progress <= 1) {
            path.reset();
            path.moveTo(startPoint.x, startPoint.y);
        }
        // Once past the first stroke, the full first segment is drawn and the second is
        // interpolated from midPoint toward endPoint.
        if (curLength > firstLength) {
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(midPoint.x, midPoint.y);
            path.lineTo(midPoint.x + (endPoint.x - midPoint.x) * (curLength - firstLength) / secondLength, midPoint.y + (endPoint.y - midPoint.y) * (curLength - firstLength) / secondLength);
        } else {
            // Still on the first stroke, so only the fraction curLength / firstLength of the way
            // from startPoint to midPoint is drawn.
            path.lineTo(startPoint.x + (midPoint.x - startPoint.x) * curLength / firstLength, startPoint.y + curLength * (midPoint.y - startPoint.y) / firstLength);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All points scale from half the shorter side, using integer division. For w = 200 and h =
        // 300, size is 100, which gives start (53,103), mid (86,133) and end (146,66).
        int size = Math.min(w, h) / 2;
        startPoint.set(size * 53 / 100, size * 103 / 100);
        midPoint.set(size * 26 / 30, size * 40 / 30);
        endPoint.set(size * 44 / 30, size * 20 / 30);
        // With those points, firstLength is sqrt(33² + 30²) ≈ 44.6 and secondLength is sqrt(60² +
        // 67²) ≈ 89.9. onDraw uses these lengths to split progress between the two strokes.
        firstLength = (float) Math.sqrt(Math.pow(startPoint.x - midPoint.x, 2) + Math.pow(startPoint.y - midPoint.y, 2));
        secondLength = (float) Math.sqrt(Math.pow(endPoint.x - midPoint.x, 2) + Math.pow(endPoint.y - midPoint.y, 2));
        totalLength = firstLength + secondLength;
    }

    public void setTickAnimatorListener(final TickAnimatorListener tickAnimatorListener) {
        this.tickAnimatorListener = tickAnimatorListener;
    }

    /**
     * Callbacks come from the animator's own start and end events.
     */
    public interface TickAnimatorListener {
        void onTickStart();

        void onTickEnd();
    }
}
