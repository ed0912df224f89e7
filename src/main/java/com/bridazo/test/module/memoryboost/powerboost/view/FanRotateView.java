/*
 * Draws a fan made of twelve copies of one tinted bitmap, each turned 30 degrees further around
 * the view centre. The whole set is rotated by an angle that a repeating animation updates. The
 * bitmap is rasterised from a vector drawable at 95% of the view size in onSizeChanged, and again
 * by setColor once a size is known, so onDraw relies on a size having been set first. startRotate
 * and stopRotate start and cancel the animator, whose listener writes rotation and invalidates.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class FanRotateView extends View {

    private float viewWidth;
    private float viewHeight;
    private Bitmap fanBitmap;
    private Paint paint;
    private int fanColor;

    public FanRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        fanColor = getResources().getColor(R.color.et);
    }

    private Bitmap createFanBitmap(int fanColor) {
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.eb, null);
        Bitmap fanBitmap = Bitmap.createBitmap((int) (viewWidth * 0.95f), (int) (viewHeight * 0.95f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fanBitmap);
        drawableCompat.setBounds(0, 0, (int) (viewWidth * 0.95f), (int) (viewHeight * 0.95f));
        drawableCompat.setTint(fanColor);
        drawableCompat.draw(canvas);
        return fanBitmap;
    }

    /**
     * Builds a new bitmap at the view's current size. If called before onSizeChanged, the colour is
     * kept and the bitmap is built once the view has a size.
     */
    public void setColor(int color) {
        fanColor = color;
        if (viewWidth > 0 && viewHeight > 0) {
            fanBitmap = createFanBitmap(color);
        }
    }

    public ValueAnimator animator;
    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
    float rotation;

    /** Turns the fan until stopRotate. */
    public final void startRotate() {
        // Cancelling first keeps only one animator writing rotation.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(100000L);
        animator.setInterpolator(new android.view.animation.LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new FanSpinListener(this));
        animator.start();
    }

    public final void stopRotate() {
        cancelAnimation();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        // 12 × 30 = 360, so the last copy lands back on the base angle.
        for (int i = 0; i < 12; i++) {
            canvas.rotate(30, viewWidth / 2, viewHeight / 2);
            // An offset of 2.5% of each side centres the 95%-sized bitmap: a 200-pixel width gives
            // a 190-pixel bitmap drawn at x 5.
            canvas.drawBitmap(fanBitmap, (viewWidth * 0.050000012f) / 2, (viewHeight * 0.050000012f) / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        fanBitmap = createFanBitmap(fanColor);
    }

    public static final class FanSpinListener implements ValueAnimator.AnimatorUpdateListener {
        final FanRotateView view;
        final int speed;

        public FanSpinListener(FanRotateView fanView) {
            view = fanView;
            speed = 100;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // With speed 100 over the 100000 ms run, the fan makes one full turn every 1000 ms. At
            // 250 ms the fraction 0.0025 gives 360 × 0.0025 × 100 = 90 degrees.
            view.rotation = 360 * valueAnimator.getAnimatedFraction() * speed % 360;
            view.invalidate();
        }
    }
}
