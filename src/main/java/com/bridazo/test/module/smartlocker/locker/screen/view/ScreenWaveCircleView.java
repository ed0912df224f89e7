package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round badge filled from the bottom up to a fraction, in a given colour, with its label (a
 * percentage) in the middle.
 */
public class ScreenWaveCircleView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float progress;

    public ScreenWaveCircleView(Context context) {
        this(context, null);
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(String text, float progress, int color) {
        this.text = text;
        this.progress = Math.max(0f, Math.min(1f, progress));
        fillPaint.setColor(color);
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        canvas.save();
        canvas.clipRect(0, size * (1 - progress), size, size);
        canvas.drawCircle(radius, radius, radius, fillPaint);
        canvas.restore();
        ringPaint.setStrokeWidth(size / 30);
        canvas.drawCircle(radius, radius, radius - size / 60, ringPaint);
        textPaint.setTextSize(size / 4);
        canvas.drawText(text, radius, radius + size / 12, textPaint);
    }
}
