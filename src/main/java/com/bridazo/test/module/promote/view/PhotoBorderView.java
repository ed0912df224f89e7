/*
 * Draws a white rectangular frame tilted by -6 degrees that stays invisible until setBorderAlpha
 * raises its alpha. onSizeChanged rebuilds the path as an outer rectangle and an inner one wound
 * the opposite way, so under the default nonzero fill only the borderWidth band between them is
 * painted.
 */
package com.bridazo.test.module.promote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PhotoBorderView extends View {
    private Path path;
    private Paint paint;
    /**
     * Given in dp; init turns them into pixels once, so init must run only once per view.
     */
    private float horizontalInset = 12, verticalInset = 16;
    private float borderWidth = 5;

    public PhotoBorderView(Context context) {
        super(context);
        init();
    }

    public PhotoBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        horizontalInset *= density;
        verticalInset *= density;

        borderWidth *= density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        // The outer rectangle is wound counter-clockwise and the inner one clockwise, so their
        // windings cancel inside the inner rectangle.
        path.addRect(horizontalInset, verticalInset, w - horizontalInset, h - verticalInset, Path.Direction.CCW);
        path.addRect(horizontalInset + borderWidth, verticalInset + borderWidth, w - horizontalInset - borderWidth, h - verticalInset - borderWidth, Path.Direction.CW);
        Matrix matrix = new Matrix();
        // Rotates the whole frame about the view centre.
        matrix.setRotate(-6, w / 2.0f, h / 2.0f);
        path.transform(matrix);
    }

    public void setBorderAlpha(float fraction) {
        // Fraction 0 to 1 maps to alpha 0 to 255, for example 0.5 → 127.
        paint.setAlpha((int) (fraction * 255));
        invalidate();
    }
}
