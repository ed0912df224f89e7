/*
 * Draws a circular gauge with four layers: a faint full ring, a bright arc growing clockwise from
 * the top, a horizontal band clipped to the inner disc, and a centred icon. The view runs no
 * animators itself. The listener classes in this package write sweepAngle, savedAngle, waveY,
 * state and the paint alphas, then call invalidate, and onDraw only renders those fields. finish()
 * raises the stopping flag that those listeners check to end their chains. BoostAnimationListener
 * receives the outcome. onSizeChanged must run before the first draw, because it builds the mask
 * and band bitmaps that onDraw reads.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;

public class EasyBoostCircle extends View {
    public BoostAnimationListener listener;
    private Paint trackPaint, maskPaint, wavePaint;
    public Paint ringPaint, bitmapPaint;
    /**
     * Phase code written by the phase listeners. It is 1 while the animation watched by
     * FirstPhaseListener runs and 2 after it ends, and 3 and 4 in the same way for
     * SecondPhaseListener. It starts at 3.
     */
    int state = 3;
    /**
     * Sweep reached when a sweep ended or was stopped; RemainingSweepUpdateListener grows the arc
     * from this angle to 360.
     */
    float savedAngle;
    private float startAngle;        // 进度弧的起始角度
    public float sweepAngle;            // 进度弧扫过的角度
    private int width, height;
    int size;
    /**
     * Vertical offset of the band; onDraw places the band bitmap at waveY - size.
     */
    float waveY;
    /**
     * Only finish() sets this, and only to true, so once set it stays set for the life of the
     * view.
     */
    public boolean stopping = false;
    /**
     * Read by StopPhaseListener once stopping is set, to choose between fade-and-restart and
     * onStop.
     */
    public boolean loop = true;
    private Bitmap icon;
    private Bitmap waveBitmap;
    private Bitmap maskBitmap;
    private Canvas waveCanvas;
    private Canvas maskCanvas;
    private PorterDuffXfermode xfermode;
    RectF bounds = new RectF();

    public EasyBoostCircle(Context context) {
        super(context);
        initPaints();
    }

    public EasyBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public EasyBoostCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        float strokeWidth = getResources().getDimension(R.dimen.lp);
        float ringWidth = getResources().getDimension(R.dimen.lo);
        float waveWidth = getResources().getDimension(R.dimen.lq);

        bitmapPaint = new Paint();
        bitmapPaint.setColor(0xFFffffff);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint.setAlpha(221);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xffffffff);
        trackPaint.setAlpha(128);
        trackPaint.setAntiAlias(true);// 设置抗锯齿
        trackPaint.setStrokeWidth(strokeWidth);// 设置画笔宽度

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(255);

        wavePaint = new Paint();
        wavePaint.setColor(0xffffffff);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(waveWidth);
        wavePaint.setAntiAlias(true);
        wavePaint.setAlpha(179);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);// 抗锯齿
        ringPaint.setColor(0xffffffff);// 设置画笔颜色
        ringPaint.setAlpha(255);
        ringPaint.setStyle(Paint.Style.STROKE);// 设置空心
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);// 把每段圆弧改成圆头
        startAngle = -90;// start angle
        sweepAngle = 0; // angle to sweep

        // SRC_IN keeps band pixels only where the mask disc has alpha; the mode is built once and
        // reused every frame.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public final void finish(boolean isLoop) {
        stopping = true;
        loop = isLoop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null) {
            // Built once, on the first draw, from the size at that moment; a size of 200 gives a
            // 64 x 101 px icon.
            icon = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.py), (int) (size * 0.32075), (int) (size * 0.50943));
        }
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Angles run clockwise from 3 o'clock, so a startAngle of -90 starts the arc at the top.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, ringPaint);
        // An offscreen layer makes SRC_IN combine only the mask and the band, not the rings
        // already drawn.
        int saveLayerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        wavePaint.setXfermode(xfermode);
        canvas.drawBitmap(waveBitmap, 0, waveY - size, wavePaint);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(saveLayerId);
        // Centred in the size x size square at the top-left, not in the full width and height.
        canvas.drawBitmap(icon, (size - icon.getWidth()) / 2f, (size - icon.getHeight()) / 2f, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        size = Math.min(w, h);
        width = w;
        height = h;
        // Inset by 4 px on each side; a size of 200 gives a circle spanning 4 to 196.
        bounds.set(4, 4, size - 4, size - 4);
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawArc(bounds, 0, 360, true, maskPaint);
        // Twice the view height, holding one horizontal line at bounds.bottom stroked at the wave
        // width; onDraw shifts it by waveY - size.
        waveBitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ALPHA_8);
        waveCanvas = new Canvas(waveBitmap);
        wavePaint.setXfermode(null);
        waveCanvas.drawLine(0, bounds.bottom, size, bounds.bottom, wavePaint);
    }

    public void setListener(BoostAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * StopPhaseListener calls onRestart as a looping stop's fade begins, onComplete when that fade
     * ends, and onStop for a non-looping stop.
     */
    public interface BoostAnimationListener {
        void onRestart();

        void onStop();

        void onComplete();

        void onReset();
    }
}
