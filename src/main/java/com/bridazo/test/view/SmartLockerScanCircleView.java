/*
 * Square view that draws a thick, translucent arc on a circle inset from its edges. onMeasure
 * makes it square, and onSizeChanged sizes the arc's rectangle and stroke from the width. onDraw
 * sweeps from startAngle to endAngle, which both begin at -90 (the top), so nothing shows until
 * they differ.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SmartLockerScanCircleView extends View {
    private Paint trackPaint, progressPaint;
    private RectF arcRect;
    /**
     * Degrees, with 0 at three o'clock and growing clockwise; the drawn sweep is endAngle minus
     * startAngle.
     */
    private float startAngle = -90, endAngle = -90;
    private boolean scanFinished;
    private AnimationListener animationListener;

    public SmartLockerScanCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SmartLockerScanCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#1f000000"));
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#3d14B464"));
        progressPaint.setStyle(Paint.Style.STROKE);

        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trackPaint.setStrokeWidth(getWidth() / 2 * 0.05f);

        canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller spec size, whatever the spec modes; a 300 by 200 offer
        // yields a 200 by 200 view.
        width = width < height ? width : height;
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The inset on each side is half the width times 0.33, and getWidth()/2 is integer
        // division done first. For a 200 px width the inset is 33, giving a rect from 33 to 167.
        arcRect.set(getWidth() / 2 * (0.5f / 2 + 0.08f), getHeight() / 2 * (0.5f / 2 + 0.08f), getWidth() - getWidth() / 2 * (0.5f / 2 + 0.08f), getHeight() - getHeight() / 2 * (0.5f / 2 + 0.08f));
        // The stroke is a quarter of the width, 50 px at 200 px. It is centred on the rect edge,
        // so the band spans 8 to 58 px in from each side.
        progressPaint.setStrokeWidth(getWidth() / 2f * 0.5f);
    }


    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void setScanFinish(boolean finished) {
        scanFinished = finished;
    }

    public interface AnimationListener {
    }
}
