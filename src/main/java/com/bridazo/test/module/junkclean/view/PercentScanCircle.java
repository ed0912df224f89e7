/*
 * Draws a scan progress indicator: a faint full track ring, a coloured arc over it, and a
 * translucent pie wedge of the same angle. setScanPercent turns a 0..1 value into the sweep angle,
 * and setColor recolours the arc and wedge together. onMeasure fits a centred square into the view
 * and both arcs use it. startAngle is private and not assigned in this class, so both arcs begin
 * at 0 degrees, the 3 o'clock position.
 */
package com.bridazo.test.module.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class PercentScanCircle extends View {

    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    private Integer[] scanColors = { 0xFF4285F4, 0xFF4285F4 };
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint fillPaint;
    private float percent;
    private float startAngle;
    private float sweepAngle;
    private float radius;
    private PercentUpdateListener percentListener;
    private RectF fillBounds = new RectF();
    private RectF strokeBounds = new RectF();

    public PercentScanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One stroke width is shared by the track and the arc; the fill paint's setting has no
        // visible effect because it uses FILL style.
        float strokeWidth = getResources().getDimensionPixelSize(R.dimen.a6);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.BLACK);
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFF4285F4);
        progressPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(0xFF4285F4);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
    }

    public int getColor() {
        return progressPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is centred with radius half the square side; the stroke straddles that radius,
        // so half of it lies beyond the square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);
        canvas.drawArc(strokeBounds, startAngle, sweepAngle, false, progressPaint);
        // useCenter true closes the arc through the centre, so the translucent fill is a pie wedge
        // matching the arc.
        canvas.drawArc(fillBounds, startAngle, sweepAngle, true, fillPaint);

        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int measureSpecW, int measureSpecH) {
        super.onMeasure(measureSpecW, measureSpecH);
        int widthSize = (int) (radius * 2);
        widthSize = getDefaultSize(widthSize, measureSpecW);

        int heightSize = (int) (radius * 2);
        heightSize = getDefaultSize(heightSize, measureSpecH);

        int size = Math.min(widthSize, heightSize);
        // Integer division: a 201 px square gives radius 100.
        radius = size / 2;
        // Offsets centre the square: a 300x200 view gives size 200, left 50, top 0.
        int left = (widthSize - size) / 2;
        int top = (heightSize - size) / 2;
        strokeBounds.set(left, top, left + size, top + size);
        fillBounds.set(left, top, left + size, top + size);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setColor(Integer color) {
        progressPaint.setColor(color);
        fillPaint.setColor(color);
        // setColor replaces the alpha with the colour's own, so the wedge's 26-of-255 translucency
        // has to be applied again afterwards.
        fillPaint.setAlpha(26);
        invalidate();
    }

    public void setPercentUpdateListener(PercentUpdateListener listener) {
        this.percentListener = listener;
    }

    public void setScanColors(Integer[] scanColors) {
        this.scanColors = scanColors;
    }

    public void setScanPercent(float percent) {
        // Values outside 0..1 are ignored and the previous sweep stays; 0.5 gives a 180-degree
        // arc.
        if (percent > 1.0f || percent < 0.0f) {
            return;
        }
        this.percent = percent;
        this.sweepAngle = 360f * percent;
        invalidate();
    }

    public interface PercentUpdateListener {
    }
}
