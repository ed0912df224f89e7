/*
 * Draws a cover made of five horizontal bands that is wiped away band by band. The bands are
 * filled alternately with two scaled bitmaps. onDraw punches out each band's wipeRect with CLEAR
 * mode and paints the edgeRects in the fill colour. The rects and row flags are package-visible so
 * separate animator listeners can move them and call invalidate. A band is drawn only once its
 * flag is set, and finalActive adds the last edge. listener is called when the final animation
 * ends.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapScaler;
import com.ralrilin.privacy.R;

public class CleanCoverView extends View {
    private Rect bandRect0;
    private Rect bandRect1;
    private Rect bandRect2;
    private Rect bandRect3;
    private Rect bandRect4;
    /**
     * Areas of each band that onDraw clears to transparent; the matching wipe updaters set them.
     */
    Rect wipeRect0;
    Rect wipeRect1;
    Rect wipeRect2;
    Rect wipeRect3;
    Rect wipeRect4;
    /**
     * Fill-colour rects. edgeRect k follows the wipe position of band k+1 and reaches 53 px below
     * band k. edgeRect4 follows band 4 alone.
     */
    Rect edgeRect0;
    Rect edgeRect1;
    Rect edgeRect2;
    Rect edgeRect3;
    Rect edgeRect4;
    /**
     * Each row's flag is set when that row's animation starts, and all of them are cleared when
     * the final animation ends.
     */
    boolean row1Active;
    boolean row2Active;
    boolean row3Active;
    boolean row4Active;
    boolean finalActive;
    CleanOverListener listener;

    private Rect fullRect;
    private Paint bitmapPaint;
    private Paint fillPaint;
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap coverBitmapA;
    private Bitmap coverBitmapB;
    public int width;
    int height;

    public CleanCoverView(Context context) {
        super(context);
        init();
    }

    public CleanCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bitmaps are drawn at alpha 230 out of 255.
        bitmapPaint.setAlpha(0xE6);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.jx));

        fullRect = new Rect();
        bandRect0 = new Rect();
        bandRect1 = new Rect();
        bandRect2 = new Rect();
        bandRect3 = new Rect();
        bandRect4 = new Rect();
        wipeRect0 = new Rect();
        wipeRect1 = new Rect();
        wipeRect2 = new Rect();
        wipeRect3 = new Rect();
        wipeRect4 = new Rect();
        edgeRect0 = new Rect();
        edgeRect1 = new Rect();
        edgeRect2 = new Rect();
        edgeRect3 = new Rect();
        edgeRect4 = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An offscreen layer lets the CLEAR drawing erase only this view's own pixels and not what
        // lies beneath it. restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), fillPaint, Canvas.ALL_SAVE_FLAG);

        // 0
        canvas.drawBitmap(coverBitmapA, fullRect, bandRect0, bitmapPaint);
        // The xfermode is reset after each clear so the next bitmap and rects draw normally.
        bitmapPaint.setXfermode(clearMode);
        canvas.drawRect(wipeRect0, bitmapPaint);
        bitmapPaint.setXfermode(null);

        // 1
        if (row1Active) {
            canvas.drawBitmap(coverBitmapB, fullRect, bandRect1, bitmapPaint);
            bitmapPaint.setXfermode(clearMode);
            canvas.drawRect(wipeRect1, bitmapPaint);
            bitmapPaint.setXfermode(null);

            // Band 0's edge is drawn after band 1's bitmap so its 53 px overhang lies on top of
            // band 1.
            canvas.drawRect(edgeRect0, fillPaint);
        }

        // 2
        if (row2Active) {
            canvas.drawBitmap(coverBitmapA, fullRect, bandRect2, bitmapPaint);
            bitmapPaint.setXfermode(clearMode);
            canvas.drawRect(wipeRect2, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(edgeRect1, fillPaint);
        }

        // 3
        if (row3Active) {
            canvas.drawBitmap(coverBitmapB, fullRect, bandRect3, bitmapPaint);
            bitmapPaint.setXfermode(clearMode);
            canvas.drawRect(wipeRect3, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(edgeRect2, fillPaint);
        }

        // 4
        if (row4Active) {
            canvas.drawBitmap(coverBitmapA, fullRect, bandRect4, bitmapPaint);
            bitmapPaint.setXfermode(clearMode);
            canvas.drawRect(wipeRect4, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(edgeRect3, fillPaint);
        }

        // final state
        if (finalActive) {
            canvas.drawRect(edgeRect4, fillPaint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // Example: a height of 1003 gives height/5 = 200, so the bands span 0-200, 200-400,
        // 400-600, 600-800 and 800-1003. The last band takes the 3 px remainder.
        bandRect0.set(0, 0, width, height / 5);
        bandRect1.set(0, height / 5, width, height / 5 * 2);
        bandRect2.set(0, height / 5 * 2, width, height / 5 * 3);
        bandRect3.set(0, height / 5 * 3, width, height / 5 * 4);
        bandRect4.set(0, height / 5 * 4, width, height);

        // The bitmaps are created only once, so a later size change keeps the first scaled size.
        // fullRect is used as the source rect and covers the whole of each bitmap.
        if (coverBitmapA == null) {
            coverBitmapA = BitmapScaler.createBitmap(getResources().getDrawable(R.drawable.o4), width, height / 5);
        }
        if (coverBitmapB == null) {
            coverBitmapB = BitmapScaler.createBitmap(getResources().getDrawable(R.drawable.o5), width, height / 5);
        }
        fullRect.set(0, 0, coverBitmapA.getWidth(), coverBitmapA.getHeight());
    }

    public void setCleanOverListener(final CleanOverListener listener) {
        this.listener = listener;
    }

    public interface CleanOverListener {
        void onCleanOver();
    }
}
