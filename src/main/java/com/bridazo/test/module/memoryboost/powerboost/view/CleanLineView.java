package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.util.CleanItems;
import com.ralrilin.privacy.R;

/**
 * Draws seven fly-lines. An outside update listener sets their coordinates, alpha and stroke
 * width. Every paint starts fully transparent, so nothing shows until the animation raises the
 * alpha.
 */
public class CleanLineView extends View {

    /**
     * The value is fixed in pixels when the class loads. A later change of display density does
     * not update it.
     */
    public static final float BASE_LENGTH = CleanItems.dpToPx(60);

    Paint linePaint1;
    float line1EndY;
    public float line1StartY;
    float line1EndX;
    public float line1StartX;
    /**
     * The Origin and Delta fields are set from outside the view. Origin is the point a line starts
     * from on every pass. Delta is the length the line covers along each axis.
     */
    public float line1OriginY;
    public float line1OriginX;
    public float line1DeltaY;
    public float line1DeltaX;

    Paint linePaint2;
    float line2EndY;
    public float line2StartY;
    float line2EndX;
    public float line2StartX;
    public float line2OriginY;
    public float line2OriginX;
    public float line2DeltaY;
    public float line2DeltaX;

    Paint linePaint3;
    float line3EndY;
    public float line3StartY;
    float line3EndX;
    public float line3StartX;
    public float line3OriginY;
    public float line3OriginX;
    public float line3DeltaY;
    public float line3DeltaX;

    Paint linePaint4;
    float line4EndY;
    public float line4StartY;
    float line4EndX;
    public float line4StartX;
    public float line4OriginY;
    public float line4OriginX;
    public float line4DeltaY;
    public float line4DeltaX;

    Paint linePaint5;
    float line5EndY;
    public float line5StartY;
    float line5EndX;
    public float line5StartX;
    public float line5OriginY;
    public float line5OriginX;
    public float line5DeltaY;
    public float line5DeltaX;

    Paint linePaint6;
    float line6EndY;
    public float line6StartY;
    float line6EndX;
    public float line6StartX;
    public float line6OriginY;
    public float line6OriginX;
    public float line6DeltaY;
    public float line6DeltaX;

    Paint linePaint7;
    float line7EndY;
    public float line7StartY;
    float line7EndX;
    public float line7StartX;
    public float line7OriginY;
    public float line7OriginX;
    public float line7DeltaY;
    public float line7DeltaX;

    /**
     * The animator is created and assigned from outside the view. This view only cancels it.
     */
    public ValueAnimator animator;
    /**
     * Filled in from outside the view. The update listener uses these sizes as the far edge that
     * the lines travel towards.
     */
    public float viewHeight;
    public float viewWidth;

    /**
     * This constructor skips initPaints, so every paint stays null and onDraw would throw if it
     * ran.
     */
    public CleanLineView(Context context) {
        super(context);
    }

    public CleanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public CleanLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Only index 0 of the styleable is read, so the line colour must be its first attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PowerBoostFlyLine);
        int lineColor = array.getColor(0, Color.parseColor("#664285f4"));
        // The TypedArray is recycled as soon as the colour is read, so the array is not used after
        // this line.
        array.recycle();

        linePaint1 = new Paint();
        linePaint1.setAntiAlias(true);
        linePaint1.setColor(lineColor);
        // Each line gets a different stroke width. The update listener later thins each line from
        // this starting width, so a change here should also be made there.
        linePaint1.setStrokeWidth(9);
        linePaint1.setAlpha(0);

        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setColor(lineColor);
        linePaint2.setStrokeWidth(8);
        linePaint2.setAlpha(0);

        linePaint3 = new Paint();
        linePaint3.setAntiAlias(true);
        linePaint3.setColor(lineColor);
        linePaint3.setStrokeWidth(11);
        linePaint3.setAlpha(0);

        linePaint4 = new Paint();
        linePaint4.setAntiAlias(true);
        linePaint4.setColor(lineColor);
        linePaint4.setStrokeWidth(6);
        linePaint4.setAlpha(0);

        linePaint5 = new Paint();
        linePaint5.setAntiAlias(true);
        linePaint5.setColor(lineColor);
        linePaint5.setStrokeWidth(15);
        linePaint5.setAlpha(0);

        linePaint6 = new Paint();
        linePaint6.setAntiAlias(true);
        linePaint6.setColor(lineColor);
        linePaint6.setStrokeWidth(8);
        linePaint6.setAlpha(0);

        linePaint7 = new Paint();
        linePaint7.setAntiAlias(true);
        linePaint7.setColor(lineColor);
        linePaint7.setStrokeWidth(13);
        linePaint7.setAlpha(0);
    }

    /**
     * Cancels a running animation and collapses every line to the point (0,0). Origin and Delta
     * are left as they are, so the animation can be started again without setting them up.
     */
    public final void reset() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        line1EndY = 0;
        line1StartY = 0;
        line1EndX = 0;
        line1StartX = 0;

        line2EndY = 0;
        line2StartY = 0;
        line2EndX = 0;
        line2StartX = 0;

        line3EndY = 0;
        line3StartY = 0;
        line3EndX = 0;
        line3StartX = 0;

        line4EndY = 0;
        line4StartY = 0;
        line4EndX = 0;
        line4StartX = 0;

        line5EndY = 0;
        line5StartY = 0;
        line5EndX = 0;
        line5StartX = 0;

        line6EndY = 0;
        line6StartY = 0;
        line6EndX = 0;
        line6StartX = 0;

        line7EndY = 0;
        line7StartY = 0;
        line7EndX = 0;
        line7StartX = 0;

        // Redraws at once, so the old lines vanish even though no animation frame will follow.
        invalidate();
    }

    /**
     * Drawing order sets which line is painted on top where two lines overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(line1StartX, line1StartY, line1EndX, line1EndY, linePaint1);
        canvas.drawLine(line2StartX, line2StartY, line2EndX, line2EndY, linePaint2);
        canvas.drawLine(line3StartX, line3StartY, line3EndX, line3EndY, linePaint3);
        canvas.drawLine(line4StartX, line4StartY, line4EndX, line4EndY, linePaint4);
        canvas.drawLine(line5StartX, line5StartY, line5EndX, line5EndY, linePaint5);
        canvas.drawLine(line6StartX, line6StartY, line6EndX, line6EndY, linePaint6);
        canvas.drawLine(line7StartX, line7StartY, line7EndX, line7EndY, linePaint7);
    }
}
