/*
 * Draws a circular gauge made of three layers: a translucent pie wedge and a stroked arc, both
 * starting at twelve o'clock and sweeping clockwise by a percentage, on top of a full ring.
 * onMeasure sizes the view and recomputes the shared arc rectangle. setPercent turns a 0–100 value
 * into a sweep angle and picks a colour by threshold. onDraw then paints the three layers from
 * that shared state.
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
import com.ralrilin.privacy.ThemeUtils;
import com.ralrilin.privacy.ColorResUtils;

public class BoostCircleView extends View {

    private Paint trackPaint;
    private Paint fillPaint;
    private Paint progressPaint;
    /**
     * Recomputed in onMeasure; before the first measure pass it is an empty rectangle, so nothing
     * visible is drawn.
     */
    private RectF arcBounds = new RectF();
    /**
     * Sweep in degrees, 0 to 360, derived in setPercent.
     */
    private float sweepAngle;
    private float strokeWidth;
    private int inset;
    private int minWidth;
    private int minHeight;
    /**
     * These colours reach the paints only inside setPercent, so a setter call shows on screen only
     * after the next setPercent.
     */
    private int excellentColor;
    private int normalColor;
    private int terribleColor;

    public BoostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BoostCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Shrinks the rectangle by half the stroke plus the inset so the stroke stays inside the view,
     * e.g. a 200x200 view with an 8px stroke and 10px inset gives bounds 14..186 on both axes.
     */
    private void updateArcBounds(float width, float height) {
        float halfWidth = strokeWidth / 2;
        arcBounds.set(halfWidth + inset, halfWidth + inset, width - inset - halfWidth, height - inset - halfWidth);
    }

    private void initPaints(Context context) {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.l8);
        // The inset is a tenth of the lb dimension, rounded to whole pixels.
        inset = Math.round(getResources().getDimension(R.dimen.lb) * 0.1f);
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.lb);
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.la);
        sweepAngle = 0;
        arcBounds = new RectF();
        // Colours are resolved once here; later changes go through the setters.
        terribleColor = ColorResUtils.getColor(AppContext.getContext(), R.color.i9);
        normalColor = ColorResUtils.getColor(AppContext.getContext(), R.color.i_);
        excellentColor = ThemeUtils.getDefaultColor();
        // Track
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // The track is drawn opaque until setPercent lowers its alpha to 51.
        trackPaint.setColor(0xFF687074);
        trackPaint.setAntiAlias(true);

        // Progress
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFF733C3C);
        progressPaint.setAntiAlias(true);

        // Background
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        fillPaint.setColor(0xFF733C3C);
        // setAlpha must come after setColor, because setColor also replaces the alpha channel.
        fillPaint.setAlpha(51);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Returns the colour setPercent last chose for the progress arc, or the initial colour before
     * any call.
     */
    public int getPositiveColor() {
        return progressPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the filled wedge goes first, the ring over it, and the progress stroke
        // last so it stays on top of the ring.
        canvas.drawArc(arcBounds, -90, sweepAngle, true, fillPaint);
        canvas.drawArc(arcBounds, 0, 360, true, trackPaint);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY and falls back to the minimum
        // only when unspecified; width and height are independent, so a non-square result draws an
        // oval.
        int width = getDefaultSize(minWidth, widthMeasureSpec);
        int height = getDefaultSize(minHeight, heightMeasureSpec);
        updateArcBounds(width, height);
        setMeasuredDimension(width, height);
    }

    public void setExcellentColor(int excellentColor) {
        this.excellentColor = excellentColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Clamps to 0..100 and maps linearly to degrees, e.g. 25 gives 90; values strictly above the
     * boost threshold use terribleColor, equal or lower use excellentColor.
     */
    public void setPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        sweepAngle = percent / 100f * 360;
        if (percent > SettingsManager.getInstance().getConfig().getBoostThreshold()) {
            progressPaint.setColor(terribleColor);
            fillPaint.setColor(terribleColor);
        } else {
            progressPaint.setColor(excellentColor);
            fillPaint.setColor(excellentColor);
        }
        // Colours are reapplied on every call and alpha set after them; fill and track end at
        // alpha 51 while the progress arc keeps its colour's own alpha.
        trackPaint.setColor(0xFF687074);
        fillPaint.setAlpha(51);
        trackPaint.setAlpha(51);
        // Schedules onDraw with the new sweep and colours.
        invalidate();
    }

    public void setTerribleColor(int terribleColor) {
        this.terribleColor = terribleColor;
    }

}
