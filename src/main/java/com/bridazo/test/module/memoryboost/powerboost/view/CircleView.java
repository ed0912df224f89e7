/*
 * Draws one white anti-aliased ring centred in the view. onSizeChanged stores the measured size
 * and derives the diameter and stroke width from it, and onDraw then reads those stored values.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint paint;
    private float width;
    private float height;
    private float diameter;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle's path, so the radius is cut to leave room for it. A
        // diameter of 200 gives a stroke of 7 and a radius of 96.5, so the stroke's outer edge
        // lands at 100.
        canvas.drawCircle(width / 2f, height / 2f, diameter * 0.965f / 2f, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        diameter = Math.min(width, height);
        paint.setStrokeWidth(diameter * 0.035f);
    }
}
