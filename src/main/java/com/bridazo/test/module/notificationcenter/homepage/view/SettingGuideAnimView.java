/*
 * Draws a guide highlight centered on a point the caller sets: a growing filled circle, a fixed 20
 * dp disc on top of it and a pulsing outlined ring. The nested listeners drive it from outside.
 * CircleGrowListener, attached to a float animator, feeds circleRadius and makes the view visible.
 * RingPulseListener, attached to any animator, starts two ring pulses when that animator ends.
 * Both listeners only write the package-private fields and invalidate, and onDraw reads those
 * fields on the next frame.
 */
package com.bridazo.test.module.notificationcenter.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.R;

public class SettingGuideAnimView extends View {

    /**
     * Center in this view's own pixels. Both coordinates stay 0 until the setters are called.
     */
    private float circleCenterX;
    private float circleCenterY;
    float circleRadius;
    float ringRadius;
    private Paint paint;
    /**
     * Starts at 0, so the ring is fully transparent until a pulse begins.
     */
    int ringAlpha;

    public SettingGuideAnimView(Context context) {
        super(context);
        init();
    }

    public SettingGuideAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingGuideAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5.0f);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.g0));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        // Colors are set on every draw because the same paint is reused for the two fills and the
        // stroked ring.
        paint.setColor(ColorUtils.getColor(getContext(), R.color.g0));
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.l7));
        // Drawn after the growing circle, so this disc stays on top of it.
        canvas.drawCircle(circleCenterX, circleCenterY,
                DimenUtils.dpToPx(20), paint);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.l7));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setAlpha(ringAlpha);
        canvas.drawCircle(circleCenterX, circleCenterY, ringRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setCircleCenterX(float x) {
        circleCenterX = x;
    }

    public void setCircleCenterY(float y) {
        circleCenterY = y;
    }

    public static final class CircleGrowListener implements ValueAnimator.AnimatorUpdateListener {
        final SettingGuideAnimView view;

        public CircleGrowListener(SettingGuideAnimView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(final ValueAnimator animation) {
            // The cast requires an animator that produces Float values, such as one from
            // ValueAnimator.ofFloat.
            float val = (Float) animation.getAnimatedValue();
            // Setting visibility on every frame lets the view stay hidden until the growth
            // animation actually runs.
            view.setVisibility(View.VISIBLE);
            view.circleRadius = val;
            view.invalidate();
        }
    }

    public static final class RingPulseListener extends AnimatorListenerAdapter {
        final SettingGuideAnimView view;

        public RingPulseListener(SettingGuideAnimView view) {
            super();
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(DimenUtils.dpToPx(20),
                    DimenUtils.dpToPx(26));
            valueAnimator.setDuration(600L);
            // A repeat count of 1 plays the 600 ms pulse twice, restarting from 20 dp, so the
            // first pulse train lasts 1200 ms.
            valueAnimator.setRepeatCount(1);
            valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator animation) {
                    view.ringRadius = (Float) animation.getAnimatedValue();
                    // Alpha falls linearly from 255 at 20 dp to 0 at 26 dp. Halfway, at 23 dp, the
                    // offset term is 127.5, which casts to 127, giving 128.
                    view.ringAlpha = 255 - (int)
                            (((Float) animation.getAnimatedValue() - DimenUtils.dpToPx(20))
                                    * 255.0f / (DimenUtils.dpToPx(26) - DimenUtils.dpToPx(20)));
                    view.invalidate();
                }
            });
            valueAnimator.start();

            // Starts an identical second pulse train 1800 ms after the first began, which leaves a
            // 600 ms pause after the first ends.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(DimenUtils.dpToPx(20), DimenUtils.dpToPx(26));
                    valueAnimator.setDuration(600);
                    valueAnimator.setRepeatCount(1);
                    valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {

                            view.ringRadius = (float) valueAnimator.getAnimatedValue();
                            view.ringAlpha = 255 - (int) (255 * ((float) valueAnimator.getAnimatedValue() - DimenUtils
                                    .dpToPx(20)) / (DimenUtils.dpToPx(26) - DimenUtils
                                    .dpToPx(20)));
                            view.invalidate();
                        }
                    });
                    valueAnimator.start();
                }
            }, 1800);
        }
    }
}
