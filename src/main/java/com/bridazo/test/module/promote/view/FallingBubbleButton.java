/*
 * On start(), sweeps a soft-edged diagonal beam across the button and scatters 30 drifting bubbles
 * that fade in and out, all painted by the overriding roundBackground.draw. The beam and bubble
 * animators write the shared beam points, the visibility flag and the bubble list, then call
 * invalidateSelf so draw reads the new state. The running flag blocks overlapping runs until the
 * bubble animator ends, when the original background returns and the FallingStateListener is
 * called.
 */
package com.bridazo.test.module.promote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A button that plays a falling beam and bubble animation
 */

public class FallingBubbleButton extends AppCompatButton {

    /**
     * Paints the fill, then the beam, then the bubbles. Each bubble swaps only the paint's alpha
     * byte and keeps its RGB, for example alpha 128 gives 0x80 with the same colour.
     */
    private GradientDrawable roundBackground = new GradientDrawable() {
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (beamVisible) {
                canvas.drawLine(beamStart.x, beamStart.y, beamEnd.x, beamEnd.y, beamPaint);
            }
            for (Bubble b : bubbles) {
                bubblePaint.setColor((b.alpha << 24) | (bubblePaint.getColor() & 0x00ffffff));
                canvas.drawCircle(b.x, b.y, b.radius, bubblePaint);
            }
        }
    };

    /**
     * A third of the density, for example 1 px at density 3; all bubble sizes and speeds are
     * multiples of it.
     */
    private float unitSize;
    private List<Bubble> bubbles = new ArrayList<>();
    private Paint bubblePaint = new Paint();
    private Paint beamPaint = new Paint();

    private boolean beamVisible;
    private PointF beamStart = new PointF(), beamEnd = new PointF();
    private float beamWidth;

    private Drawable originalBackground;
    private FallingStateListener fallingListener;
    private boolean running;

    public FallingBubbleButton(Context context) {
        super(context);
        init(context);
    }

    public FallingBubbleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FallingBubbleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        beamWidth = 40 * getResources().getDisplayMetrics().density;
        // Background in place when the view is built; it is restored when the bubbles finish.
        originalBackground = getBackground();

        unitSize = getResources().getDisplayMetrics().density / 3;

        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(0xff76d9ff);

        beamPaint.setAntiAlias(false);
        beamPaint.setStyle(Paint.Style.STROKE);
        // At density 2 beamWidth is 80 px and this stroke 160 px.
        beamPaint.setStrokeWidth(beamWidth * getResources().getDisplayMetrics().density);
        beamPaint.setColor(0xffffffff);

        roundBackground.setShape(GradientDrawable.RECTANGLE);
        roundBackground.setColor(ContextCompat.getColor(context, R.color.b7));
        roundBackground.setCornerRadius(2.0f * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(roundBackground);
    }

    public final void start() {

        // Calls made while an animation runs, or before the view has a size, do nothing.
        if (running || getWidth() <= 0 || getHeight() <= 0) return;

        running = true;
        setBackgroundDrawable(roundBackground);

        beamVisible = true;
        final float verticalCenter = getHeight() / 2.0f;
        // beam animation
        ValueAnimator animator = ValueAnimator.ofInt(-getHeight(), getWidth() + getHeight());
        animator.setDuration(1000);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The beam is a 45° line from (t - h, 1.5h) to (t + h, -0.5h), centred on (t,
                // h/2). As t runs from -h to w + h it starts and ends just outside the left and
                // right edges.
                int translation = (int) animation.getAnimatedValue();

                beamStart.set(translation - getHeight(), getHeight() * 1.5f);
                beamEnd.set(getHeight() + translation, -getHeight() / 2.0f);

                // The 0.707 factor (cos 45°) puts the gradient ends beamWidth apart along the (1,
                // 1) direction, across the line, so the beam fades at both sides; CLAMP keeps the
                // transparent end colours beyond them.
                final float edgeSize = beamWidth / 2.0f * 0.707f;
                beamPaint.setShader(new LinearGradient(translation - edgeSize, verticalCenter - edgeSize,
                        translation + edgeSize, verticalCenter + edgeSize, new int[]{
                        0x0076d9ff, 0xff76d9ff, 0xff76d9ff, 0x0076d9ff
                }, new float[]{
                        0, 0.35f, 0.65f, 1.0f
                }, Shader.TileMode.CLAMP));
                roundBackground.invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                beamVisible = false;
                roundBackground.invalidateSelf();
            }
        });
        animator.start();
        // bubbles
        bubbles.clear();
        for (int i = 0; i < 30; ++i) { // add new bubbles

            Bubble bubble = new Bubble();
            Random r = new Random();
            float rand;
            // Rejection sampling keeps a Gaussian sample inside [-1, 1].
            do {
                rand = (float) r.nextGaussian();
            } while (rand < -1 || rand > 1);
            // The horizontal step is 1.44 to 3.6 units per frame, and the vertical scale 0.576 to
            // 1.44 units.
            bubble.dx = (r.nextFloat() * 0.6f + 0.4f) * 1.8f * unitSize * 2.0f;
            bubble.dy = (r.nextFloat() * 0.6f + 0.4f) * 1.8f * unitSize * 0.8f;
            // Lifetime of 10 to 320 units, spent as horizontal travel because elapsed grows by dx
            // each frame.
            bubble.lifetime = (r.nextFloat() * 310 + 10) * unitSize;
            // Radius of 1 to 9 units, largest when the sample is near 0.
            bubble.radius = (8 * (1 - Math.abs(rand)) + 1) * unitSize;
            // Bubbles start in the left half, at any height.
            bubble.x = (getWidth() / 2.0f) * r.nextFloat();
            bubble.y = getHeight() * r.nextFloat();
            do {
                rand = (float) r.nextGaussian();
            } while (rand < -1 || rand > 1);
            // Scales the shared fade to between 0.6 and 1.0 of full alpha.
            bubble.alphaScale = (1 - Math.abs(rand)) * 0.39999998f + 0.6f;
            bubbles.add(bubble);
        }
        // Alpha keyframes fade in, hold and fade out over 1800 ms, starting 220 ms after the beam.
        ValueAnimator va = ValueAnimator.ofInt(0, 255, 255, 0);
        va.setDuration(1800);
        va.setStartDelay(220);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                List<Bubble> removes = new ArrayList<>();
                Random r = new Random();
                for (Bubble i : bubbles) {
                    // Expired bubbles are gathered and removed after the loop, since removing
                    // inside the for-each loop would throw ConcurrentModificationException.
                    if (i.elapsed > i.lifetime) {
                        removes.add(i);
                    } else {
                        i.alpha = (int) (((int) animation.getAnimatedValue()) * i.alphaScale);
                        i.x += i.dx;
                        // The factor lies in [-0.2, 0.8), so a bubble usually rises and sometimes
                        // sinks a little.
                        i.y -= i.dy * (r.nextFloat() - 0.2f);
                        i.elapsed += i.dx;
                    }
                }
                bubbles.removeAll(removes);
                roundBackground.invalidateSelf();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Bubbles that have not expired are dropped so none stay drawn.
                bubbles.clear();
                roundBackground.invalidateSelf();

                running = false;
                setBackgroundDrawable(originalBackground);
                if (fallingListener != null) {
                    fallingListener.onFallingEnd();
                }
            }
        });
        va.start();
    }

    public void setFallingStateListener(FallingStateListener listener) {
        fallingListener = listener;
    }

    /**
     * Per-bubble state, advanced by the update listener and read by roundBackground.draw.
     */
    private final class Bubble {
        public float lifetime;
        public float elapsed;
        public float x, y;
        public float dx, dy;
        public float radius;
        public float alphaScale;
        public int alpha;
    }

    public interface FallingStateListener {
        void onFallingEnd();
    }
}
