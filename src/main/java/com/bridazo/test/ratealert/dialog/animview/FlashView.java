/*
 * Draws a 33×31 dp icon that pulses while a diagonal highlight stripe sweeps across it.
 * FlashStartTask drives one cycle: flashAnimator moves the stripe, fadeInAnimator raises the
 * inactive icon's opacity and scale, and fadeOutAnimator, started 320 ms later, lowers them again.
 * Only the two fade listeners call invalidate(), and those redraws also show the stripe position
 * that flashAnimator writes. Each fade-out end counts repeatsLeft down; once it passes below zero
 * the counter is reset and repeatFinished is set for outside code to read.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bridazo.test.util.DisplayUtils;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.R;

public class FlashView extends View {
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap activeBitmap;
    private Bitmap inactiveBitmap;
    /**
     * Stripe position from 0 to 1, written by flashAnimator without requesting a redraw.
     */
    private float flashProgress;
    /**
     * Shared by fade-in and fade-out; drives the inactive icon's opacity and a 1.0 to 1.1 scale.
     */
    private float fadeProgress;
    private Drawable activeIcon;
    private Drawable inactiveIcon;
    private int height;
    private int width;
    private Paint paint;

    public ValueAnimator flashAnimator;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    public int repeatsLeft = 2;
    public int repeatCount = 2;
    public boolean repeatFinished = false;
    /**
     * Read by FlashStartTask, where true makes a posted start do nothing; nothing in this class
     * sets it.
     */
    public boolean stopped;

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeIcon = VectorDrawableCompat.create(getResources(), R.drawable.lv, null);
        inactiveIcon = VectorDrawableCompat.create(getResources(), R.drawable.lu, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        bitmapWidth = DimenUtils.dpToPx(33);
        bitmapHeight = DimenUtils.dpToPx(31);
        flashAnimator = ValueAnimator.ofFloat(0, 1f);
        flashAnimator.setDuration(720);
        flashAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flashProgress = (float) animation.getAnimatedValue();
            }
        });
        fadeInAnimator = ValueAnimator.ofFloat(0, 1f);
        fadeInAnimator.setDuration(320);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setDuration(400);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Post-decrement tests the old value: from 2, ends see 2, 1, 0, -1, so only the
                // fourth fade-out end after a reset passes, and repeatsLeft is restored from
                // repeatCount 320 ms later.
                if (repeatsLeft-- < 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            repeatsLeft = repeatCount;
                            repeatFinished = true;
                        }
                    }, 320);
                }
            }
        });
    }

    public void setRepeatCount(int i) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps are rasterised once, on first draw, at the dp size fixed in the
        // constructor.
        if (activeBitmap == null) {
            activeBitmap = DisplayUtils.drawableToBitmap(activeIcon, bitmapWidth, bitmapHeight);
            inactiveBitmap = DisplayUtils.drawableToBitmap(inactiveIcon, bitmapWidth, bitmapHeight);
        }
        // The offscreen layer lets SRC_ATOP below paint the stripe only over pixels the icons have
        // drawn into this layer.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Scales about the centre from 1.0 at fadeProgress 0 to 1.1 at 1.
        canvas.scale(0.1f * fadeProgress + 1, 0.1f * fadeProgress + 1, width / 2, height / 2);
        paint.setAlpha((int) (255 * fadeProgress));
        // Icons are centred with integer division; the inactive one fades with fadeProgress, then
        // the active one is drawn fully opaque at the same spot.
        canvas.drawBitmap(inactiveBitmap, width / 2 - bitmapWidth / 2, height / 2 - bitmapHeight / 2, paint);
        paint.setAlpha(255);
        canvas.drawBitmap(activeBitmap, width / 2 - bitmapWidth / 2, height / 2 - bitmapHeight / 2, paint);
        Path path = new Path();
        // A 30 px stroke from the top edge to the left edge that moves down-right with
        // flashProgress; in a 100×100 view it runs from (35,0) to (0,65) at 0 and from (165,0) to
        // (0,195) at 1.
        path.moveTo(width / 2 - 15 + (width + 30) * flashProgress, 0);
        path.lineTo(0, height / 2 + 15 + (height + 30) * flashProgress);
        paint.setStrokeWidth(30);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.lm));
        canvas.drawPath(path, paint);
        // Clearing the transfer mode keeps the next frame's bitmap draws in normal mode.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode; onDraw uses them for the layer bounds and
        // centring.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
