/*
 * Draws one stroked circle that contracts while its stroke thins and it flashes in and out.
 * start() builds three 480 ms animators on its first call and restarts them on each call; each
 * writes one package field through its listener (radius, stroke width, alpha), and onDraw reads
 * all three.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ralrilin.privacy.R;

public class FocusCircleView extends View {

    private int height;
    private int width;
    private float maxRadius;
    private float minRadius;
    private Paint paint;
    private ValueAnimator ringAnimator;
    private ValueAnimator dashAnimator;
    private ValueAnimator sweepAnimator;

    /**
     * Written by this package's listeners; only the radius listener invalidates, and that redraw
     * also picks up the other two values.
     */
    float radius;
    float strokeWidth;
    float alpha;

    public FocusCircleView(Context context) {
        this(context, null);
    }

    public FocusCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.kr));
    }

    public final void start() {
        if (ringAnimator == null) {
            // The radius range is captured at the first start(), so the view must already be
            // measured then, and later size changes are not picked up; width 160 gives 80 down to
            // 25.
            ringAnimator = ValueAnimator.ofFloat(maxRadius, minRadius);
            ringAnimator.setDuration(480);
            ringAnimator.setInterpolator(new DecelerateInterpolator());
            ringAnimator.addUpdateListener(new RadiusUpdateListener(this));
            dashAnimator = ValueAnimator.ofFloat(6f, 3f);
            dashAnimator.setDuration(480);
            dashAnimator.setInterpolator(new LinearInterpolator());
            dashAnimator.addUpdateListener(new StrokeWidthUpdateListener(this));
            // The three keyframes are spread evenly over time, so the value reaches 120 at half
            // time and 480 at the end, giving alpha a rise and then a fall.
            sweepAnimator = ValueAnimator.ofFloat(0, 120, 480);
            sweepAnimator.setDuration(480);
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.addUpdateListener(new AlphaUpdateListener(this));
        }
        ringAnimator.start();
        dashAnimator.start();
        sweepAnimator.start();
    }

    /**
     * end() jumps each animator to its final value, leaving the circle at minRadius, stroke 3 and
     * alpha 0.
     */
    public final void stop() {
        if (ringAnimator != null) {
            ringAnimator.end();
        }
        if (dashAnimator != null) {
            dashAnimator.end();
        }
        if (ringAnimator != null) {
            sweepAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha((int) (255 * alpha));
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        maxRadius = width / 2f;
        // The cast truncates to whole pixels.
        minRadius = (int) (0.3125f * maxRadius);
        setMeasuredDimension(width, height);
    }
}
