package com.bridazo.test.module.memoryboost.normalboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The memory boost circle: a scan sweep that repeats until the scan result is known, then three
 * rings that the boost screen turns while it stops the apps.
 */
public class NormalBoostCircle extends View {
    public interface BoostListener {
        void onBoostStart();

        void onBoostDone();

        void onNothingToBoost();
    }

    public float size;
    public final RectF circleRect = new RectF();
    public final RectF[] ringRects = {new RectF(), new RectF(), new RectF()};
    public final Paint[] ringPaints = new Paint[3];
    public final int[] ringAlphas = {255, 178, 102};
    public final float[] ringAngles = {-90f, -90f, -90f};
    public boolean animating;

    float scanProgress;
    float scanExpansion;
    int scanAlpha = 255;
    Boolean scanResult;
    BoostListener listener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NormalBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x33FFFFFF);
        scanPaint.setColor(Color.WHITE);
        scanPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 3; i++) {
            ringPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaints[i].setColor(Color.WHITE);
            ringPaints[i].setStyle(Paint.Style.STROKE);
            ringPaints[i].setAlpha(0);
        }
    }

    public void setListener(BoostListener listener) {
        this.listener = listener;
    }

    /** Ends the scan sweep after its current turn: found apps start the boost, none end it. */
    public void setScanResult(boolean foundApps) {
        scanResult = foundApps;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = Math.min(w, h) * 0.8f;
        circleRect.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        scanPaint.setStrokeWidth(size * 0.02f);
        for (Paint paint : ringPaints) {
            paint.setStrokeWidth(size * 0.012f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(circleRect, fillPaint);
        if (animating) {
            scanPaint.setAlpha(scanAlpha);
            scanPaint.setStrokeWidth(size * 0.02f * (1f + scanExpansion));
            canvas.drawArc(circleRect, -90f, 360f * scanProgress, false, scanPaint);
        }
        for (int i = 0; i < 3; i++) {
            if (!ringRects[i].isEmpty()) {
                canvas.drawArc(ringRects[i], ringAngles[i], 270f, false, ringPaints[i]);
            }
        }
    }
}
