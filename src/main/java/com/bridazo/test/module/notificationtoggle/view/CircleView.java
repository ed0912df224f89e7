/*
 * Draws a ring gauge: a full track ring plus a stroked arc that starts at twelve o'clock and
 * sweeps clockwise. Three setters turn different inputs (boost percent, clean value, CPU
 * temperature) into a sweep angle. Each picks one of two resource colours by comparing its input
 * to a threshold from SettingsManager, then invalidates. onMeasure sizes the view and recomputes
 * the arc rectangle that both draw calls use.
 */
package com.bridazo.test.module.notificationtoggle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.SettingsManager;
import com.ralrilin.privacy.UnitUtils;
import com.ralrilin.privacy.ColorResUtils;

public class CircleView extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcBounds = new RectF();
    private float sweepAngle;
    private float strokeWidth;
    private int inset;
    private int minWidth;
    private int minHeight;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Insets by half the stroke plus the inset so the stroke is not clipped, e.g. a 120px view
     * with a 6px stroke and a 12px inset gives bounds 15..105.
     */
    private void updateArcBounds(float width, float height) {
        float halfWidth = strokeWidth / 2;
        arcBounds.set(halfWidth + inset, halfWidth + inset, width - inset - halfWidth, height - inset - halfWidth);
    }

    private void initPaints(Context context) {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.l8);
        // The inset is a tenth of the l7 dimension, which also sets both minimum sizes, so the
        // default view is square.
        inset = Math.round(getResources().getDimension(R.dimen.l7) * 0.1f);
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.l7);
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.l7);
        sweepAngle = 0;
        arcBounds = new RectF();
        // Track
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xFF687074);
        trackPaint.setAntiAlias(true);

        // Progress
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFF733C3C);
        progressPaint.setAntiAlias(true);
    }

    /**
     * Returns the colour the last setter chose, or the initial colour before any call.
     */
    public int getPositiveColor() {
        return progressPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track first, then the progress arc over it; useCenter is false for both, so neither
        // becomes a pie wedge.
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec size wins for AT_MOST and EXACTLY; the l7 minimum applies only when unspecified.
        int width = getDefaultSize(minWidth, widthMeasureSpec);
        int height = getDefaultSize(minHeight, heightMeasureSpec);
        updateArcBounds(width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * Clamps to 0..100 and maps to degrees, e.g. 75 gives 270; above the boost threshold the arc
     * takes colour i9, otherwise i1, looked up on each call.
     */
    public void setBoostPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        sweepAngle = percent / 100f * 360;
        if (percent > SettingsManager.getInstance().getConfig().getBoostThreshold()) {
            int color = ColorResUtils.getColor(AppContext.getContext(), R.color.i9);
            progressPaint.setColor(color );
        } else {
            progressPaint.setColor(ColorResUtils.getColor(AppContext.getContext(), R.color.i1));
        }
        // Only the track's alpha is lowered; before any setter that does this runs, the track is
        // drawn opaque.
        trackPaint.setAlpha(51);
        invalidate();
    }

    /**
     * The value does not scale the sweep: strictly above the clean threshold gives a full circle
     * in i9, otherwise a fixed 162-degree arc (45% of the ring) in i1.
     */
    public void setCleanPercent(long percent) {
        if (percent > SettingsManager.getInstance().getConfig().getCleanThreshold()) {
            sweepAngle = 360;
            int color = ColorResUtils.getColor(AppContext.getContext(), R.color.i9);
            progressPaint.setColor(color );
        } else {
            sweepAngle =  162;
            progressPaint.setColor(ColorResUtils.getColor(AppContext.getContext(), R.color.i1));
        }
        invalidate();
    }

    /**
     * Not clamped, and the divisor depends on the unit setting, e.g. 40 gives 180 degrees under
     * Celsius and about 82 otherwise (40/176*360); sweeps of 360 or more draw as a full ring.
     */
    public void setCpuTemperaturePercent(int percent) {
        if (UnitUtils.isCelsius(AppContext.getContext())) {
            sweepAngle =  (percent / 80f) * 360;
        } else {
            sweepAngle =  (percent / 176f) * 360;
        }
        // The threshold is compared with the raw input, whichever unit is active.
        if (percent > SettingsManager.getInstance().getConfig().getCpuTempThreshold()) {
            int color = ColorResUtils.getColor(AppContext.getContext(), R.color.i9);
            progressPaint.setColor(color );
        } else {
            progressPaint.setColor(ColorResUtils.getColor(AppContext.getContext(), R.color.i1));
        }
        trackPaint.setAlpha(51);
        invalidate();
    }

}
