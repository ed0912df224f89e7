/*
 * Draws a filled circle with a translucent diagonal shadow band and a light outline ring, all
 * inside one offscreen layer so the shadow can be limited to the filled disc. Every constructor
 * creates the paints once through initPaints. The two setters change a paint and then invalidate,
 * so onDraw repaints with the new color or shadow strength.
 */
package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.AppUtils;
import com.ralrilin.privacy.ColorResolver;
import com.ralrilin.privacy.R;

public class BatteryCleanView extends View {

    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint shadowPaint;

    /**
     * Border thickness in pixels; onDraw insets the ring radius by half of it so the whole stroke
     * stays inside the view's width.
     */
    public static final int strokeWidth = AppUtils.dpToPx(4);

    public BatteryCleanView(Context context) {
        super(context);
        initPaints(context);
    }

    public BatteryCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BatteryCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private Path clipPath = new Path();

    private void initPaints(Context context) {
        // Below KITKAT the view is switched to a software layer, so the saved layer and transfer
        // mode in onDraw are rendered in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ColorResolver.getColor(context, R.color.bo));
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.argb(204, 255, 255, 255)); //0.8 * 255
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(25, 0, 0, 0)); //0.1 * 255f
        // SRC_ATOP paints the shadow only where the layer already has pixels, so the band shows
        // over the disc and not in the corners outside it.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer holds only this view's own drawing, so SRC_ATOP tests against the
        // disc rather than against whatever the parent drew underneath.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // The disc is centred in the view with a radius of half the width, so it exactly fills a
        // square view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, backgroundPaint);

        clipPath.reset();
        // The shadow polygon is given as fractions of the view size, a band running from the
        // bottom edge up toward the upper right, so it scales with the view; its parts outside the
        // disc are dropped by SRC_ATOP.
        clipPath.moveTo(getWidth() * 0.35f, getHeight() * 0.79f);
        clipPath.lineTo(getWidth() * 0.35f + getHeight() * 0.21f, getHeight());
        clipPath.lineTo(getWidth(), getHeight());
        clipPath.lineTo(getWidth(), getWidth() * 0.35f + getHeight() * 0.19999999f);
        clipPath.lineTo(getWidth() * 0.65f, getHeight() * 0.19999999f);
        clipPath.lineTo(getWidth() * 0.62f, getHeight() * 0.76000005f);
        clipPath.close();
        canvas.drawPath(clipPath, shadowPaint);

        // Drawn last so the outline sits over the shadow band as well as the disc.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeWidth / 2, borderPaint);
    }

    public void setBackgroundPaintColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Scales the shadow's base alpha of 25: a ratio of 1 gives 25, 0.5 gives 12 after the cast
     * truncates 12.75, and 0 hides the shadow.
     */
    public void setShadowAlphaRatio(float ratio) {
        //0.1 * 255f
        shadowPaint.setColor(Color.argb((int) (ratio * 0.1f * 255), 0, 0, 0));
        invalidate();
    }
}
