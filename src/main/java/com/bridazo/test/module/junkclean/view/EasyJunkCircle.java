/*
 * Draws an animated circular indicator: a translucent ring, a progress arc, a horizontal band
 * clipped to the disc inside the ring, and a centred icon. Three animators form a loop: rise
 * sweeps the band upward, then a one-second delay runs, then fall sweeps the band downward, then
 * another delay runs, and rise starts again. The phase field records where the loop is. Each
 * animation update moves waveY, sets the icon alpha and invalidates, and onDraw reads that shared
 * state. onSizeChanged must run before the first draw, because it builds the mask and band bitmaps
 * and the arc bounds.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;

public class EasyJunkCircle extends View
{
    private Paint      iconPaint;
    private Bitmap iconBitmap;

    // 1: rising, 2: risen, 3: falling, 4: fallen
    public int phase = 4;

    private Paint ringPaint;
    private PorterDuffXfermode srcInMode;

    private Paint circlePaint;
    private Canvas circleMaskCanvas;
    private Bitmap circleMask;

    private Paint wavePaint;
    private Bitmap waveBitmap;
    private Canvas waveCanvas;
    /**
     * Vertical offset that drives the band. The band appears OUTER_PADDING pixels above waveY,
     * because its bitmap is drawn at waveY - size and the line inside it sits at arcRect.bottom,
     * which is size - OUTER_PADDING.
     */
    private float waveY;

    public Paint progressPaint;
    /**
     * Only written while stopped, when it takes the running animator's value in the range 0 to 1.
     */
    public float progress = 0.0f;
    private float startAngle;
    public float sweepAngle;
    /**
     * Shorter side of the view; the ring, the icon and the band's travel are all laid out in a
     * size by size square at the top-left.
     */
    private int size;
    private static final int OUTER_PADDING = 4;

    private RectF arcRect = new RectF();

    private int width;
    private int height;

    public ValueAnimator riseAnimator;
    private ValueAnimator delayAnimator;

    public ValueAnimator fallAnimator;

    /**
     * When true, the end listeners stop chaining animators, so the current animation finishes and
     * the loop halts.
     */
    public boolean stopped;
    private Listener listener;
    public EasyJunkCircle(Context context)
    {
        super(context);
        initView();
    }

    public EasyJunkCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public EasyJunkCircle(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        float ringShaderWidth = getResources().getDimension(R.dimen.ka);
        float progressShaderWidth = getResources().getDimension(R.dimen.k_);
        float waveShaderWidth = getResources().getDimension(R.dimen.kc);

        iconPaint = new Paint();
        iconPaint.setColor(Color.WHITE);
        iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        iconPaint.setAlpha(221);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(128);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringShaderWidth);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setAlpha(255);
        circlePaint.setColor(Color.WHITE);

        wavePaint = new Paint();
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(waveShaderWidth);
        wavePaint.setAntiAlias(true);
        wavePaint.setAlpha(179);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAlpha(255);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressShaderWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // -90 degrees puts the arc start at twelve o'clock, since Canvas angles run clockwise from
        // three o'clock.
        startAngle = -90;
        sweepAngle = 0.0f;

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        riseAnimator = ValueAnimator.ofFloat(0f, 1f);
        riseAnimator.setDuration(1200);
        riseAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
        riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                // refractor is |2v - 1|, so the alpha 76 + 145 * refractor dips from 221 at v = 0
                // to 76 at v = 0.5 and returns to 221 at v = 1, fading the icon in mid-sweep.
                float refractor = 2 * value - 1 > 1 - 2 * value ? 2 * value - 1 : 1 - 2 * value;
                // Rise: with size 200, arcRect.bottom is 196, so v = 0.5 gives waveY 96 and puts
                // the band at y 92; over the sweep the band moves from near the bottom to just
                // above the top.
                waveY = arcRect.bottom - size * value;
                iconPaint.setAlpha((int) (0x4c + refractor * 145));
                if (stopped)
                {
                    progress = value;
                }
                invalidate();
            }
        });
        riseAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                phase = 1;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                phase = 2;
                if (!stopped)
                {
                    // The delay then sees phase 2 and starts the fall.
                    delayAnimator.start();
                }
            }
        });

        delayAnimator = ValueAnimator.ofFloat(0f, 1f);
        delayAnimator.setDuration(1000);
        delayAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!stopped)
                {
                    // Phase 1 or 2 means the last sweep was a rise, so a fall comes next; phase 3
                    // or 4 leads to a rise.
                    if(phase == 1 || phase == 2)
                    {
                        fallAnimator.start();
                    }else
                    {
                        riseAnimator.start();
                    }
                }
            }
        });

        fallAnimator = ValueAnimator.ofFloat(0f, 1f);
        fallAnimator.setDuration(1600);
        fallAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
        fallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                float refractor = 2 * value - 1 > 1 - 2 * value ? 2 * value - 1 : 1 - 2 * value;
                // Fall: waveY runs from arcRect.top to arcRect.top + size, so with size 200 the
                // band moves from y 0 down to y 200.
                waveY = arcRect.top + size * value;
                iconPaint.setAlpha((int) (0x4c + refractor * 145));
                if (stopped)
                {
                    progress = value;
                }
                invalidate();
            }
        });
        fallAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                phase = 3;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                phase = 4;
                if (!stopped)
                {
                    delayAnimator.start();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (iconBitmap == null)
        {
            // Built on the first draw, once size is known, at fixed fractions of size.
            iconBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.b8), (int) (size * 0.36792), (int) (size * 0.51886));
        }

        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);

        // The offscreen layer isolates compositing: the disc mask is drawn first, then SRC_IN
        // keeps only the band pixels that overlap it, so the band is clipped to the circle before
        // the layer merges back.
        int id = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(circleMask, 0, 0, circlePaint);
        wavePaint.setXfermode(srcInMode);
        canvas.drawBitmap(waveBitmap, 0, waveY - size, wavePaint);
        // Clearing the xfermode returns wavePaint to normal drawing for its later uses, such as
        // the line drawn in onSizeChanged.
        wavePaint.setXfermode(null);
        canvas.restoreToCount(id);

        // Centred in the size square, not in the full width and height.
        canvas.drawBitmap(iconBitmap, (size - iconBitmap.getWidth()) / 2f, (size - iconBitmap.getHeight()) / 2f, iconPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        size = Math.min(w, h);
        width = w;
        height = h;

        arcRect.set(OUTER_PADDING, OUTER_PADDING, size - OUTER_PADDING, size - OUTER_PADDING);

        // ALPHA_8 is enough because only coverage matters for the mask; the disc is filled with
        // useCenter set to true.
        circleMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        circleMaskCanvas = new Canvas(circleMask);
        circleMaskCanvas.drawArc(arcRect, 0, 360, true, circlePaint);

        // Twice the view height, so the line at arcRect.bottom stays inside the bitmap while it is
        // shifted by up to size; the line is size wide and as thick as the wave stroke width.
        waveBitmap = Bitmap.createBitmap(width, 2 * height, Bitmap.Config.ALPHA_8);
        waveCanvas = new Canvas(waveBitmap);
        wavePaint.setXfermode(null);
        waveCanvas.drawLine(0, arcRect.bottom, size, arcRect.bottom, wavePaint);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Callback type stored by setListener; it declares no methods.
     */
    public interface Listener
    {
    }
}
