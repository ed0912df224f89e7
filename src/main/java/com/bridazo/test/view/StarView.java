/*
 * Draws a star bitmap centred in the view and scaled about its centre, over four lines at the
 * quarter points. All geometry comes from the measured width in onMeasure. onDraw turns the
 * drawable into a bitmap lazily on its first pass, so measuring must come before drawing.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;
import com.bridazo.test.util.DisplayUtils;

public class StarView extends View {
    private Paint paint;
    private Bitmap starBitmap;

    private PointF line1Start;
    private PointF line1End;
    private PointF line2Start;
    private PointF line2End;
    private PointF line3Start;
    private PointF line3End;
    private PointF line4Start;
    private PointF line4End;

    private int bitmapSize;
    /**
     * Width from the last measure pass; both x and y positions are derived from it.
     */
    private int size;
    private float scale = 1f;
    private boolean linesHidden = false;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.i_));
        paint.setStrokeCap(Paint.Cap.ROUND);
        line1Start = new PointF();
        line1End = new PointF();
        line2Start = new PointF();
        line2End = new PointF();
        line3Start = new PointF();
        line3End = new PointF();
        line4Start = new PointF();
        line4End = new PointF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!linesHidden) {
            canvas.drawLine(line1Start.x, line1Start.y, line1End.x, line1End.y, paint);
            canvas.drawLine(line2Start.x, line2Start.y, line2End.x, line2End.y, paint);
            canvas.drawLine(line3Start.x, line3Start.y, line3End.x, line3End.y, paint);
            canvas.drawLine(line4Start.x, line4Start.y, line4End.x, line4End.y, paint);
        }

        // The bitmap is built once, at the bitmapSize current on the first draw; a later size
        // change keeps that first bitmap.
        if (starBitmap == null) {
            starBitmap = DisplayUtils.drawableToBitmap(getResources().getDrawable(R.drawable.a07), bitmapSize, bitmapSize);
        }
        canvas.save();
        // Translating before scaling makes the scale act about the centre. Drawing at minus half
        // the bitmap size centres the bitmap on that point: with size 200 and bitmap 150 at scale
        // 1, it covers 25..175.
        canvas.translate(size / 2, size / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(starBitmap, -bitmapSize / 2, -bitmapSize / 2, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read; the height is left to super.onMeasure below. For a 200 px
        // width: bitmap 150 px, stroke 12 px, points at 50 and 150.
        size = MeasureSpec.getSize(widthMeasureSpec);
        bitmapSize = (int) (size * 0.75);
        paint.setStrokeWidth(size * 0.06f);

        // Each line's start and end are set to the same point near one quarter corner, so every
        // drawLine has zero length.
        line1Start.set(size * 0.25f, size * 0.25f);
        line1End.set(size * 0.25f, size * 0.25f);
        line2Start.set(size * 0.25f, size * 0.75f);
        line2End.set(size * 0.25f, size * 0.75f);
        line3Start.set(size * 0.75f, size * 0.25f);
        line3End.set(size * 0.75f, size * 0.25f);
        line4Start.set(size * 0.75f, size * 0.75f);
        line4End.set(size * 0.75f, size * 0.75f);

        // super.onMeasure records the measured dimensions; an onMeasure that records none throws
        // IllegalStateException.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
