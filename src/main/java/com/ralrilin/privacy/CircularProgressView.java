/*
 * Draws a circular percentage gauge made of three layers: a faint full ring, a translucent pie
 * wedge and a stroked arc. The wedge and the arc start at the top and sweep clockwise. setPercent
 * clamps the value, turns it into sweepAngle, picks the arc and wedge color by comparing against a
 * threshold from AlarmStatus, and calls invalidate; onDraw then paints from the three paints and
 * sweepAngle. arcBounds is filled in onMeasure, so nothing visible is drawn before the first
 * measure pass.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class CircularProgressView extends View {
    private RectF arcBounds = new RectF();
    private float sweepAngle;
    /**
     * Field initializers run before the constructor body, so this stroke width is ready when the
     * ring and progress paints copy it.
     */
    private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.kj);

    private Paint ringPaint;
    private Paint progressPaint;
    private Paint fillPaint;
    private int padding;
    private int width;
    private int height;
    private int excellentColor;
    private int terribleColor;
    private int normalColor;

    public int getPositiveColor() {
        return this.progressPaint.getColor();
    }

    public CircularProgressView(Context context) {
        super(context, null);
        // Padding is a tenth of the default width dimension, rounded; a 120 px dimension gives 12
        // px.
        this.padding = Math.round(this.getResources().getDimension(R.dimen.kn) * 0.1f);
        // These defaults are used by onMeasure only when the parent's measure spec leaves the size
        // open.
        this.width = context.getResources().getDimensionPixelSize(R.dimen.kn);
        this.height = context.getResources().getDimensionPixelSize(R.dimen.km);
        this.sweepAngle = 0.0f;
        this.arcBounds = new RectF();
        this.terribleColor = ColorResolver.getColor(AppContext.getContext(), R.color.hc);
        this.normalColor = ColorResolver.getColor(AppContext.getContext(), R.color.hd);
        this.excellentColor = ThemeUtils2.getThemeColor();
        this.ringPaint = new Paint();
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.strokeWidth);
        this.ringPaint.setColor(-9932684);
        this.ringPaint.setAntiAlias(true);
        this.progressPaint = new Paint();
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(-9225156);
        this.progressPaint.setAntiAlias(true);
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeWidth(0.0f);
        this.fillPaint.setColor(-9225156);
        this.fillPaint.setAlpha(51);
        this.fillPaint.setAntiAlias(true);
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order matters: the wedge (useCenter true makes it a pie slice) goes under the full
        // ring, and the progress arc is painted last so it sits on top.
        canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, true, this.fillPaint);
        canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.ringPaint);
        canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, false, this.progressPaint);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(this.width, widthMeasureSpec);
        int height = getDefaultSize(this.height, heightMeasureSpec);
        // A stroke is centered on its path, so the oval is inset by padding plus half the stroke
        // to keep it unclipped; padding 12 and stroke 8 put the left edge at 16.
        float strokeWidth = this.strokeWidth / 2.0f;
        this.arcBounds.set(((float) this.padding) + strokeWidth,
                ((float) this.padding) + strokeWidth,
                ((float) width) - ((float) this.padding) - strokeWidth,
                ((float) height) - ((float) this.padding) - strokeWidth);
        this.setMeasuredDimension(width, height);
    }

    public void setExcellentColor(int color) {
        this.excellentColor = color;
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
    }

    public void setPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        // For example 50 gives 180 degrees, and 150 is first clamped to 100 and gives a full 360.
        this.sweepAngle = (((float) percent) / 100.0f) * 360.0f;
        AlarmSettings.init();
        // A percent strictly above the threshold uses terribleColor; a percent equal to or below
        // it uses excellentColor.
        if (percent > AlarmStatus.getBoostThreshold()) {
            this.progressPaint.setColor(this.terribleColor);
            this.fillPaint.setColor(this.terribleColor);
        } else {
            this.progressPaint.setColor(this.excellentColor);
            this.fillPaint.setColor(this.excellentColor);
        }
        this.ringPaint.setColor(-9932684);
        // setColor also replaces alpha, so the translucency of the wedge and ring has to be
        // reapplied after every color change.
        this.fillPaint.setAlpha(51);
        this.ringPaint.setAlpha(51);
        this.invalidate();
    }

    public void setTerribleColor(int color) {
        this.terribleColor = color;
    }
}
