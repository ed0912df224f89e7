/*
 * Draws three white, blurred ring outlines around a point and animates them as staggered ripples.
 * startWave records the center, creates one ValueAnimator per ring and plays them together; each
 * update sets that ring's radius and fade and redraws. Rings keep repeating until the stopping
 * flag, set from outside, is true when an animator ends.
 */
package com.bridazo.test.module.memoryboost.normalboost.onetapboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WaveView extends View {
    /**
     * paints, radii, animators and bitmaps are indexed together, one slot per ring, so
     * paints.length fixes the ring count at 3.
     */
    private Paint[] paints = new Paint[3];
    private float centerX;
    private float centerY;
    AnimatorSet waveAnimator;
    ValueAnimator[] animators = new ValueAnimator[paints.length];
    Bitmap[] bitmaps = new Bitmap[paints.length];
    private float[] radii = new float[paints.length];
    boolean stopping;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    private void initPaints() {
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
            paints[i].setColor(Color.WHITE);
            paints[i].setDither(true);
            paints[i].setAntiAlias(true);
            paints[i].setStrokeWidth(DisplayUtils.dpToPx(2));
            paints[i].setStyle(Paint.Style.STROKE);
            // BlurMaskFilter is not drawn under hardware acceleration on older API levels, and
            // startWave switches this view to a software layer before animating.
            paints[i].setMaskFilter(new BlurMaskFilter
                    (DisplayUtils.dpToPx(6), BlurMaskFilter.Blur.SOLID));
        }
    }

    public final void startWave(float centerX, float centerY, float startRadius) {
        new StringBuilder("startAnim  centerX=").append(centerX).append(", centerY=").append(centerY).append(", radius=").append(startRadius);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.centerX = centerX;
        this.centerY = centerY;

        for (int i = 0; i < radii.length; i++) {
            radii[i] = startRadius;
        }

        for (int i = 0; i < animators.length; i++) {
            // Each ring grows from the start radius to twice it over 1200 ms, with starts
            // staggered at 0, 480 and 960 ms; with start radius 100 a ring spans 100 to 200.
            animators[i] = ValueAnimator.ofFloat(radii[i], radii[i] * 2);
            animators[i].setDuration(1200);
            animators[i].setStartDelay(i * 480);
            animators[i].setInterpolator(PathInterpolatorCompat.create(0.07f, 0.43f, 0.4f, 1f));
            final int index = i;
            animators[index].addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end the radius is halved back to the start value and the animator reruns
                    // after 240 ms; its values were fixed at creation, so every rerun again spans
                    // start to double, and each later cycle takes 1440 ms.
                    if (!stopping) {
                        radii[index] = radii[index] / 2;
                        animators[index].setStartDelay(240);
                        animators[index].start();
                    }
                }
            });
            animators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float fraction = valueAnimator.getAnimatedFraction();
                    radii[index] = (float) valueAnimator.getAnimatedValue();
                    // Alpha falls from 255 to 0 as the ring grows, so at fraction 0.5 it is 127,
                    // and the ring stays invisible during the 240 ms pause.
                    paints[index].setAlpha((int) ((1f - fraction) * 255f));
                    invalidate();
                }
            });
        }

        waveAnimator = new AnimatorSet();
        waveAnimator.playTogether(new ArrayList(Arrays.asList(animators)));
        waveAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every ring is drawn on each frame; before startWave runs, the radii and the center are
        // still 0.
        for (int i = 0; i < paints.length; i++) {
            canvas.drawCircle(centerX, centerY, radii[i], paints[i]);
        }
    }
}
