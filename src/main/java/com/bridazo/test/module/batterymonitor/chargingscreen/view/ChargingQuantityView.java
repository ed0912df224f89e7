package com.bridazo.test.module.batterymonitor.chargingscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery level as a glowing ring with the percentage inside; the screen animates the ring
 * from empty to the level through {@link #animator} and {@link #progress}.
 */
public class ChargingQuantityView extends View {

    public int glowOuterColor;
    public int glowInnerColor;
    public int currentValue;
    public float progress = 1f;
    public ValueAnimator animator;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ChargingQuantityView(Context context) {
        super(context);
    }

    public ChargingQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a new level at once. */
    public void setTextValue(int value) {
        currentValue = value;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    /** The shown part of the level, for the percentage text. */
    int getShownValue() {
        return Math.round(currentValue * progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 16f;
        oval.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(glowOuterColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(glowInnerColor);
        canvas.drawArc(oval, -90, 360f * getShownValue() / 100f, false, ringPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 4f);
        canvas.drawText(getShownValue() + "%", getWidth() / 2f, getHeight() / 2f + size / 12f, textPaint);
    }

    /** Moves the ring from empty to the level as the screen's animator runs. */
    public static class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final ChargingQuantityView view;
        private final int level;

        public ProgressUpdater(ChargingQuantityView view, int level) {
            this.view = view;
            this.level = level;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.currentValue = level;
            view.progress = (float) animation.getAnimatedValue();
            view.refresh();
        }
    }
}
