/*
 * Draws a round progress indicator: a filled track circle, a pie wedge sized by progress in one of
 * two colours, and a vector icon once progress reaches 1. initAttributes reads the colours,
 * threshold, direction, start angle and initial progress, and builds the paints. setProgress
 * updates progress and colour and requests a redraw. onDraw derives all geometry from the measured
 * size.
 */
package com.bridazo.test.module.datamonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class CircleProgress extends View {

    private float progress;
    private int progressColor;
    private int trackColor;
    private int lowColor;
    private int highColor;
    private float threshold;
    private boolean clockwise;
    private float startAngle;
    private Paint circlePaint;
    private VectorDrawableCompat icon;
    private Paint arcPaint;
    private RectF arcRect;

    public CircleProgress(Context context) {
        super(context);
        // With no attributes, the default values are used for colours, threshold and angles.
        initAttributes(context, null);
        icon = VectorDrawableCompat.create(getResources(), R.drawable.jt, null);

    }


    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieProcessView);
        // indices into the PieProcessView attribute array
        progress = typedArray.getFloat(6, 0);

        trackColor = typedArray.getColor(0, 0x19000000);
        lowColor = typedArray.getColor(3, 0xffffffff);
        highColor = typedArray.getColor(2, 0xffffffff);
        threshold = typedArray.getFloat(4, 0);
        clockwise = typedArray.getBoolean(1, true);
        startAngle = typedArray.getFloat(5, 0);
        // The colour switches at the threshold: with threshold 0.8, progress 0.5 uses lowColor and
        // 0.8 uses highColor. With the default threshold of 0, any non-negative progress uses
        // highColor.
        progressColor = progress >= threshold ? highColor : lowColor;

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        icon = VectorDrawableCompat.create(getResources(), R.drawable.jt, null);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setDither(true);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);

        arcRect = new RectF();
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // The icon fills the middle 40% of the view, from 30% to 70% of its width and height.
        icon.setBounds((int) (0.3F * measuredWidth), (int) (0.3F * measuredHeight),
                (int) (0.7F * measuredWidth), (int) (0.7F * measuredHeight));

        // The radius is half the smaller side, so the circle fits centred in a non-square view.
        int radius = Math.min((measuredWidth) / 2, (measuredHeight) / 2);
        circlePaint.setColor(trackColor);
        canvas.drawCircle((measuredWidth) / 2, (measuredHeight) / 2, radius, circlePaint);

        arcRect.set(measuredWidth / 2 - radius, measuredHeight / 2 - radius,
                measuredWidth / 2 + radius, measuredHeight / 2 + radius);

        arcPaint.setColor(progressColor);
        if (clockwise) {
            // Canvas angles start at 3 o'clock and grow clockwise, so subtracting 90 starts the
            // wedge at 12 o'clock. The sweep progress*359+1 is 1 degree at 0 and 360 at 1, so a
            // sliver always shows; progress 0.25 sweeps 90.75 degrees.
            canvas.drawArc(arcRect, startAngle - 90, progress * 359 + 1, true, arcPaint);
        } else {
            // The same sweep starts earlier so that it ends at the start angle: progress 0.25 with
            // startAngle 0 draws from -180.75 to -90, from 9 to 12 o'clock.
            canvas.drawArc(arcRect, startAngle - 90 - (progress * 359 + 1), progress * 359 + 1, true, arcPaint);
        }
        if (progress >= 1) {
            icon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content takes all the space offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The value is not clamped and feeds the sweep directly.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        progressColor = progress >= threshold ? highColor : lowColor;
        invalidate();
    }
}
