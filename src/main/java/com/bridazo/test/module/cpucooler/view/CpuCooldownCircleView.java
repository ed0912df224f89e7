package com.bridazo.test.module.cpucooler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

/**
 * Ring view: a faint full track circle plus a colored arc drawn clockwise from the top, sized in
 * onMeasure to the smaller side.
 */
public class CpuCooldownCircleView extends View {

    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    private int ringColor;

    Paint backgroundPaint;
    Paint progressPaint;

    float currentRadius;

    float baseRadius;
    float sweepAngle;
    RectF arcBounds = new RectF();

    /**
     * The same stroke width serves both paints and the insets in onMeasure.
     */
    float strokeWidth = getResources().getDimensionPixelSize(R.dimen.g3);

    public CpuCooldownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringColor = context.getResources().getColor(R.color.f7);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.BLACK);
        // 26 of 255 alpha, about 10%, keeps the track faint under the progress arc.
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
        // -90 degrees is twelve o'clock; the sweep grows clockwise from there.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);

        // Throws if the parent is not a View.
        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int measureSpecW, int measureSpecH) {
        super.onMeasure(measureSpecW, measureSpecH);
        int widthSize = (int) (baseRadius * 2);
        widthSize = getDefaultSize(widthSize, measureSpecW);

        int heightSize = (int) (baseRadius * 2);
        heightSize = getDefaultSize(heightSize, measureSpecH);

        int size = Math.min(widthSize, heightSize);
        // Inset by half the stroke so the stroke stays inside the view. Example: size 200, stroke
        // 10 gives radius 95.
        baseRadius = size / 2 - (strokeWidth / 2);
        currentRadius = baseRadius;

        // Arc box centred on the view with the circle radius, so both rings line up.
        arcBounds.set(widthSize / 2 - baseRadius, heightSize / 2 - baseRadius,
                widthSize / 2 + baseRadius, heightSize / 2 + baseRadius);
        setMeasuredDimension(widthSize, heightSize);
    }
}
