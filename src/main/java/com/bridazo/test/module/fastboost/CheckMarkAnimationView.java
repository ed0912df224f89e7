package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/** The check mark of a finished boost, drawn stroke by stroke as its progress goes from 0 to 1. */
public class CheckMarkAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mark = new Path();
    private final Path drawn = new Path();
    private float progress;

    public CheckMarkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setStrokeWidth(Math.min(w, h) * 0.08f);
        mark.reset();
        mark.moveTo(w * 0.2f, h * 0.52f);
        mark.lineTo(w * 0.42f, h * 0.72f);
        mark.lineTo(w * 0.8f, h * 0.3f);
        PathMeasure measure = new PathMeasure(mark, false);
        drawn.reset();
        float length = 0;
        do {
            length += measure.getLength();
        } while (measure.nextContour());
        measure.setPath(mark, false);
        measure.getSegment(0, length * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
