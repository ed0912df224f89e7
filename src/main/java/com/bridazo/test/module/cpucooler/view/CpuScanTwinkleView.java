/*
 * Draws an 8 by 8 grid of white filled rectangles separated by a fixed gap. Each rectangle is
 * painted with the alpha stored for its cell. onMeasure records the measured size, and onDraw
 * works out the cell size from it on every draw.
 */
package com.bridazo.test.module.cpucooler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class CpuScanTwinkleView extends View {

    /**
     * Indexed [row][column]; each value is used as a paint alpha from 0 to 255.
     */
    private int alphaGrid[][];
    private int sizeGrid[][];
    private int offsetGrid[][];

    private float cellSpacing;
    private float cellWidth;
    private float cellHeight;

    private float viewWidth;
    private float viewHeight;

    private Paint paint;

    public CpuScanTwinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gap between neighbouring cells in pixels, taken from a dimension resource.
        cellSpacing = context.getResources().getDimensionPixelSize(R.dimen.fk);
        alphaGrid = new int[8][8];
        sizeGrid = new int[8][8];
        offsetGrid = new int[8][8];

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Eight cells have seven gaps between them. For example, width 400 and spacing 8 give
        // cells of (400 - 56) / 8 = 43 px.
        cellWidth = (viewWidth - cellSpacing * 7f) / 8f;
        cellHeight = (viewHeight - cellSpacing * 7f) / 8f;


        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // The shared paint's alpha is set for each cell before its rectangle is drawn.
                paint.setAlpha(alphaGrid[i][j]);
                float top = (cellHeight + cellSpacing) * i;
                float left = (cellWidth + cellSpacing) * j;
                float bottom = ((cellHeight + cellSpacing) * i) + cellHeight;
                float right = ((cellWidth + cellSpacing) * j) + cellWidth;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached so that onDraw can size the cells from the last measured size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
