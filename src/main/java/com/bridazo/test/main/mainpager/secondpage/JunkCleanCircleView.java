/*
 * Draws a square circular gauge: a faint outer disc, a pie wedge from twelve o'clock whose extent
 * is sweepAngle, a solid inner disc, a caption below the centre and a label at the centre.
 * onMeasure fixes one side length, onSizeChanged derives the arc bounds and both radii from it,
 * and onDraw paints everything into one offscreen layer so the centre label can cut through the
 * inner disc. sweepAngle is package-visible and is read only in onDraw, so whoever changes it must
 * also cause a redraw.
 */
package com.bridazo.test.main.mainpager.secondpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.util.CleanItems;
import com.ralrilin.privacy.R;

public class JunkCleanCircleView extends View {
    private float innerRadius;
    private float outerRadius;
    private Paint circlePaint;
    private Paint innerCirclePaint;
    private Paint bottomTextPaint;
    private Paint centerTextPaint;
    /**
     * Degrees swept clockwise from the top; 90 fills the upper-right quarter of the disc.
     */
    float sweepAngle;
    private Paint arcPaint;
    private RectF arcBounds;
    /**
     * Side length chosen in onMeasure; viewHeight is always set equal to it, so the view is
     * square.
     */
    private int viewSize;
    private int viewHeight;

    String subtitle;
    private String centerText;

    public JunkCleanCircleView(Context context) {
        super(context);
        initPaints();
    }

    public JunkCleanCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public JunkCleanCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * All three constructors call this, so every paint and both strings exist before the first
     * measure or draw.
     */
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.bt));
        circlePaint.setColor(Color.parseColor("#000000"));
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own; 25 of 255 leaves the black disc about 10% opaque.
        circlePaint.setAlpha(25);
        circlePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor("#ffffff"));
        // 255 * 0.34 = 86.7, which the cast truncates to 86.
        arcPaint.setAlpha((int) (255 * 0.34f));
        arcPaint.setAntiAlias(true);

        arcBounds = new RectF();

        innerCirclePaint = new Paint();
        innerCirclePaint.setColor(getResources().getColor(R.color.l5));
        innerCirclePaint.setAntiAlias(true);

        centerTextPaint = new Paint();
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.parseColor("#ffffff"));
        centerTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.mj));
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf");
        centerTextPaint.setTypeface(typeface);
        // CLEAR makes the glyphs erase whatever is under them in the layer, so the label shows as
        // a see-through cutout in the inner disc rather than as white text.
        centerTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        centerText = getResources().getString(R.string.g_);


        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.mk));
        bottomTextPaint.setColor(Color.parseColor("#757575"));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        subtitle = getResources().getString(R.string.a3x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer limits the CLEAR text to this view's own drawing; the erased pixels
        // then let the parent's background show through once the layer is composited.
        int state = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        //绘制底层
        canvas.drawCircle(viewSize / 2, viewHeight / 2, outerRadius, circlePaint);
        // useCenter true draws a filled wedge, and because arcBounds spans the whole square the
        // wedge reaches the outer disc's edge.
        canvas.drawArc(arcBounds, -90f, sweepAngle, true, arcPaint);
        //绘制内圈
        canvas.drawCircle(viewSize / 2, viewHeight / 2, innerRadius, innerCirclePaint);
        //绘制底部的text
        canvas.drawText(subtitle, viewSize / 2, viewHeight / 2 + CleanItems.dpToPx(24), bottomTextPaint);
        //绘制内圈的text
        canvas.drawText(centerText, viewSize / 2, viewHeight / 2, centerTextPaint);

        canvas.restoreToCount(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two offered sizes, whatever the spec modes; offered 1080 by
        // 720, the view becomes 720 by 720.
        viewSize = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewSize;
        setMeasuredDimension(viewSize, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        arcBounds.set(0, 0, Math.min(w, h), Math.min(w, h));
        // Integer division: a side of 301 gives an outer radius of 150 and an inner radius of
        // 97.5.
        outerRadius = viewSize / 2;
        innerRadius = outerRadius * 0.65f;
    }

}
