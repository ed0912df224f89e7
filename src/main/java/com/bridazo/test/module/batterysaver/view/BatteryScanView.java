/*
 * Draws a scanning badge: a pulsing outer ring, a filled inner disc with a diagonal shadow band,
 * and a pie-slice arc over the disc with a small rectangle cut out of its centre. The public
 * fields startAngle, sweepAngle, radius, strokeProgress and alpha hold the drawing state, and a
 * driver such as ScanStarter writes them from animators and calls invalidate, while onDraw only
 * reads them. That driver also reads the isScanDone and isStopped flags and the ScanListener to
 * decide whether to loop the scan or finish it.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class BatteryScanView extends View {

    private Paint arcPaint;
    private RectF arcBounds = new RectF();
    private Path path = new Path();

    private Paint ringPaint;
    private Paint circlePaint;

    private Paint clearPaint;
    private Paint shadowPaint;

    /**
     * Half the view height, set in onSizeChanged; the pulse animation uses it as the ring's
     * resting radius.
     */
    float halfHeight;
    public float strokeProgress;
    public float radius;

    public float startAngle;
    public float sweepAngle;

    /**
     * Peak stroke width of the ring, from a dimension resource; the pulse grows the stroke to this
     * value and back to zero.
     */
    float maxStrokeWidth = getContext().getResources().getDimension(R.dimen.f2);

    /**
     * Ring alpha out of 255: 0x50 while pulsing, then set to 0 when the pulse ends so the ring
     * disappears.
     */
    public int alpha = 0x50;

    private Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public AnimatorSet animatorSet;
    public ValueAnimator sweepAnimator;
    public ValueAnimator rotateAnimator;
    public boolean isScanDone = false;
    public boolean isStopped = false;
    public ScanListener listener;

    public BatteryScanView(Context context) {
        super(context);
        initPaints();
    }

    public BatteryScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BatteryScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(getResources().getColor(R.color.lj));
        ringPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.li));
        circlePaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(getContext().getResources().getColor(R.color.ca));
        clearPaint.setXfermode(clearMode);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getContext().getResources().getColor(R.color.c8));
        shadowPaint.setXfermode(srcAtopMode);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Below KITKAT the grandparent is also invalidated; a null or non-View ancestor raises an
        // exception that is caught and printed, so the redraw request itself does not fail.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ((View) getParent().getParent()).invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre so the ring, disc and arc are drawn around (0,0).
        canvas.translate(getWidth() / 2, getHeight() / 2);

        ringPaint.setStrokeWidth(strokeProgress);
        ringPaint.setAlpha(alpha);
        //Draw ring
        canvas.drawCircle(0, 0, radius, ringPaint);

        //Shadow drawn only over the inner circle
        canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);

        // This disc is what the shadow's SRC_ATOP lands on, so the band appears only inside it.
        canvas.drawCircle(0, 0, getHeight() / 2, circlePaint);

        // The shadow path uses coordinates from the top-left corner, so the origin is moved back
        // for it and recentred afterwards.
        canvas.translate(-getWidth() / 2, -getHeight() / 2);
        path.reset();
        path.moveTo(getWidth() * 0.35f, getHeight() * 0.79f);
        path.lineTo(getWidth() * 0.35f + getHeight() * 0.21f, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getWidth() * 0.35f + getHeight() * 0.19999999f);
        path.lineTo(getWidth() * 0.65f, getHeight() * 0.19999999f);
        path.lineTo(getWidth() * 0.62f, getHeight() * 0.76000005f);
        path.close();

        canvas.drawPath(path, shadowPaint);

        canvas.translate(getWidth() / 2, getHeight() / 2);
        // A second layer keeps the arc and the CLEAR rectangle separate, so clearing erases only
        // the arc and not the disc below; restoreToCount(count) later composites this layer back
        // onto the first.
        int count = canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);

        // A sweep that rounds to 0 gets empty bounds so no sliver is drawn: 0.3 degrees draws
        // nothing, while 0.6 rounds to 1 and is drawn.
        if (Math.round(sweepAngle) == 0) {
            arcBounds.set(0, 0, 0, 0);
        } else {
            arcBounds.set(-getHeight() / 2, -getHeight() / 2, getHeight() / 2, getHeight() / 2);
        }
        arcPaint.setColor(getResources().getColor(R.color.lj));
        arcPaint.setStyle(Paint.Style.FILL);

        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);

        // A rectangle 22% of the height wide and 30% tall, centred on the origin (22 by 30 pixels
        // in a 100-pixel view), is punched out of the arc with CLEAR.
        arcBounds.set(-getHeight() * 0.22f * 0.5f, -getHeight() * 0.3f * 0.5f, getHeight() * 0.22f * 0.5f, getHeight() * 0.3f * 0.5f);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(getContext().getResources().getColor(R.color.ca));
        arcPaint.setXfermode(clearMode);
        canvas.drawRect(arcBounds, arcPaint);

        canvas.restoreToCount(count);
        // Resets the transfer mode because arcPaint is reused for the next frame's arc, which must
        // draw normally.
        arcPaint.setXfermode(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before widening, so an odd height such as 101 gives 50.0.
        halfHeight = (h / 2);
    }

    public void setIsScanDone(boolean newState) {
        isScanDone = newState;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * ScanStarter calls onScanFinish once its loop sees isScanDone, and onScanReset when the final
     * full-circle sweep ends.
     */
    public interface ScanListener {
        void onScanFinish();

        void onScanReset();
    }
}
