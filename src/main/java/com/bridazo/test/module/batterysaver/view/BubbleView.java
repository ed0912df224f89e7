/*
 * Draws a filled circle and animates it as a bubble that falls in a straight line, then slides
 * along a circular arc while fading in and out, all within a budget of about 700 ms. setParams
 * places, sizes and colours the view and sets its drift. animateTo then starts from that
 * translation and calls AnimationEndListener.onFinish when it is done. The arc belongs to a circle
 * of the given radius r: for a horizontal offset x the target Y is dy - (r - sqrt(r*r - x*x)), so
 * Y moves up as |x| grows.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 气泡
 */

public class BubbleView extends View {

    /**
     * Horizontal speed of the arc phase, taken from BubbleParams.drift; zero keeps the arc from
     * moving sideways.
     */
    private float drift = 0.0f;
    /**
     * Fraction of the view width that onDraw uses as the circle diameter.
     */
    private float scale = 1.0f;
    private Paint paint;
    /**
     * Fill colour until setParams replaces it: white with alpha 204 of 255.
     */
    private int color = Color.argb(204, 255, 255, 255);

    public BubbleView(Context context) {
        super(context);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The view starts invisible; only the alpha animation in animateTo makes it show.
        setAlpha(0.0f);
    }

    /**
     * Returns the distance still to travel from the current translationY to the arc point at the
     * current translationX, using ySpeed as the circle radius. Example: ySpeed 100 and x 60 give
     * sqrt(10000 - 3600) = 80, so the arc offset is 20 and the result is dy - 20 - translationY.
     * When |x| exceeds the radius the square root is NaN, and so is the result.
     */
    public final float calculateY(float dy, float ySpeed) {
        final float x = getTranslationX();
        final float y0 = ySpeed;
        return dy - (float) (y0 - Math.sqrt(y0 * y0 - x * x)) - getTranslationY();
    }

    /**
     * desY is the arc point at the start x. The fall time is 700 ms scaled by distance over
     * ySpeed, then cut to 80%. Example: dy 500, radius 100 and startX 60 give desY 480. From
     * translationY 80 with ySpeed 800, duration1 = 700 * 400 / 800 = 350 and duration2 = 280,
     * which leaves 420 ms for the arc.
     */
    public final void animateTo(float dy, float ySpeed, final float radius, final AnimationEndListener listener) {
        double duration = 700.0;
        final float startX = getTranslationX();
        final float y0 = radius;
        float desY = dy - (float) (y0 - Math.sqrt(y0 * y0 - startX * startX));
        long duration1 = (long) (duration * ((desY - getTranslationY()) / ySpeed));
        long duration2 = (duration1 * 80 / 100);
        // A negative time means desY lies above the current position when ySpeed is positive; in
        // that case the fall takes a fixed 800 ms.
        if (duration2 < 0) {
            duration2 = 800;
        }
        ValueAnimator yAnim = ValueAnimator.ofFloat(getTranslationY(), desY);
        yAnim.setDuration(duration2);
        yAnim.setInterpolator(new LinearInterpolator());
        yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                setTranslationY(value);
            }
        });

        yAnim.setInterpolator(new LinearInterpolator());
        // The arc phase gets whatever is left of 700 ms. The horizontal drift grows with that
        // time: drift * 420 / 30 when the fall takes 280 ms. If duration2 is over 700 the arc
        // takes no time and does not drift.
        long arcDuration = Math.max(0, 700 - duration2);
        ValueAnimator xAnim = ValueAnimator.ofFloat(startX, startX + (drift * arcDuration / 30.0f));
        xAnim.setDuration(arcDuration);
        xAnim.setInterpolator(new DecelerateInterpolator());
        // Each frame recomputes Y from the same circle formula, so the bubble follows the arc. On
        // the first frame x is startX and Y equals desY, so the arc continues where the fall
        // ended.
        xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                setTranslationX(value);
                float x = (float) value;
                float y = dy - ((float) (y0 - Math.sqrt(y0 * y0 - x * x)));
                setTranslationY(y);
            }
        });

        // Fades in to 0.8 over 84 ms, then waits a further 476 ms and fades out over 140 ms: 84 +
        // 476 + 140 = 700 ms, matching the movement budget.
        ValueAnimator alphaAnim1 = ValueAnimator.ofFloat(0.0f, 0.8f);
        alphaAnim1.setDuration(84);
        alphaAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                setAlpha(value);
            }
        });
        ValueAnimator alphaAnim2 = ValueAnimator.ofFloat(0.8f, 0.0f);
        alphaAnim2.setDuration(140);
        alphaAnim2.setStartDelay(476);
        alphaAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                setAlpha(value);
            }
        });
        AnimatorSet alphaAnim = new AnimatorSet();
        alphaAnim.playSequentially(alphaAnim1, alphaAnim2);

        AnimatorSet move = new AnimatorSet();
        move.playSequentially(yAnim, xAnim);

        // Alpha and movement run side by side, so the set ends at the later of 700 ms and the fall
        // time.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, move);
        set.start();
        // onFinish fires once, when the whole set ends; a null listener is skipped.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half of width times scale, less one pixel, centred in the view; for
        // example, width 40 and scale 0.5 give radius 9.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * scale / 2 - 1, paint);
    }

    /**
     * Resets alpha to zero, sets the starting translation and drift that the next animateTo reads,
     * then redraws with the new colour and scale.
     */
    public void setParams(final BubbleParams params) {
        scale = params.ratio;
        color = params.color;
        paint.setColor(color);
        setAlpha(0.0f);
        setTranslationX(params.transX);
        setTranslationY(params.transY);
        drift = params.drift;
        invalidate();
    }

    /**
     * Starting state for setParams. The constructor does not set drift, so it stays 0 unless
     * assigned, and the arc then has no horizontal movement.
     */
    public static final class BubbleParams {
        public final float transX;
        public final float transY;
        public final float ratio;
        public final int color;
        public float drift;

        public BubbleParams(final float transX, final float transY, final float ratio, final int color) {
            this.transX = transX;
            this.transY = transY;
            this.ratio = ratio;
            this.color = color;
        }

        @Override
        public String toString() {
            return "transX = " + transX + "; transY = " + transY + "; ratio = " + ratio +
                    "; color = " + Integer.toHexString(color) + "; ";
        }
    }

    /**
     * Called by animateTo once its whole animation set has ended.
     */
    public interface AnimationEndListener {
        void onFinish();
    }
}
