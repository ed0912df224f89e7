/*
 * Animates a radar-style scan circle; callers build the ValueAnimators and attach the nested
 * listeners, which write straight into the view's fields. EnterUpdateListener rotates a sweep,
 * grows the centre disk and pushes the first pulse ring outward; EnterEndListener then fixes
 * baseRadius and calls EnterListener. ScanUpdateListener spins the sweep and moves an inner ring
 * in and out, calling ScanListener once per turn. pulseHandler keeps two gray pulse rings
 * alternating, and setTargetColor tweens every coloured paint. scanState picks what onDraw shows:
 * 100 for the enter arcs, 101 for scanning, while 102 freezes scan updates.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.R;

public class RadarScanCircle extends View {

    /**
     * Called from EnterEndListener only when non-null.
     */
    EnterListener enterListener;
    /**
     * ScanUpdateListener calls this without a null check, so setScanListener must be called before
     * a scan animator using that listener runs.
     */
    ScanListener scanListener;
    /**
     * Guards onScanCycle so it fires once per turn while normalizedFraction stays above 0.98.
     */
    boolean cycleTriggered;

    public float startAngle;
    public float sweepAngle;
    public float trailSweepAngle;
    public float baseRadius;
    public float minRadius;
    public ValueAnimator scanAnimator;
    /**
     * 100 and 101 select the drawing branch in onDraw; 102 stops ScanUpdateListener and the
     * pulse-ring fade-out.
     */
    public int scanState;

    /**
     * Set by setDistanceGrayRingDiffusion; it is both how far a pulse ring travels past baseRadius
     * and its peak stroke width.
     */
    private float diffusionRange;
    float firstPulseRadius;
    private float secondPulseRadius;
    float ringRadius;

    private ValueAnimator targetColorAnimator;

    public RectF sweepBounds = new RectF();
    RectF ringBounds = new RectF();
    public int currentColor = 0xFF4285F4;
    private int targetColor = 0xFF4285F4;
    /**
     * Flips at the end of each scan turn, so the inner ring alternates between moving outward and
     * inward.
     */
    boolean expanding = true;

    // Two gray pulse rings take turns: each message starts one ring and schedules the other.
    public Handler pulseHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 100: {
                    // Stroke width goes linearly 0 to diffusionRange and back over 2400 ms,
                    // peaking at the midpoint.
                    ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.0f, diffusionRange, 0.0f);
                    pulseAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
                    pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            float width = (Float) animation.getAnimatedValue();
                            firstPulsePaint.setStrokeWidth(width);
                            // The radius grows linearly; with baseRadius 100 and diffusionRange
                            // 30, fraction 0.5 gives radius 115 at the peak width of 30.
                            firstPulseRadius = baseRadius + animation.getAnimatedFraction() * diffusionRange;
                            if (animation.getAnimatedFraction() > 0.8f && scanState != 102) {
                                // At fraction 0.8 this gives 130 * 0.2 = 26, the ring's starting
                                // alpha, so the fade begins without a jump and reaches 0 at the
                                // end.
                                firstPulsePaint.setAlpha((int) (130 * (1 - animation.getAnimatedFraction())));
                            }
                        }
                    });
                    // Restores alpha because the previous run of this ring faded it to 0.
                    firstPulsePaint.setAlpha(26);
                    pulseAnimator.start();
                    // Scheduling the other ring after 1800 ms of a 2400 ms run overlaps the two
                    // rings by 600 ms; the two cases keep re-queuing each other indefinitely.
                    sendEmptyMessageDelayed(101, 1800);
                    break;
                }
                case 101: {
                    ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.0f, diffusionRange, 0.0f);
                    pulseAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
                    pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            float width = (Float) animation.getAnimatedValue();
                            secondPulsePaint.setStrokeWidth(width);
                            secondPulseRadius = baseRadius + animation.getAnimatedFraction() * diffusionRange;
                            if (animation.getAnimatedFraction() > 0.8f && scanState != 102) {
                                secondPulsePaint.setAlpha((int) (130 * (1 - animation.getAnimatedFraction())));
                            }
                        }
                    });
                    // Same as the first ring: reset the faded alpha before restarting.
                    secondPulsePaint.setAlpha(26);
                    pulseAnimator.start();
                    sendEmptyMessageDelayed(100, 1800);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public float strokeWidth = getResources().getDimensionPixelSize(R.dimen.a6);
    /**
     * How far the enter sweep box and the first pulse ring extend beyond the view's edge.
     */
    float diffusionPadding = DisplayUtils.dpToPx(15);
    public float rectPadding = DisplayUtils.dpToPx(3.3f);
    public Paint firstPulsePaint = new Paint();
    public Paint secondPulsePaint;
    private Paint centerPaint;
    public Paint ringPaint;
    public Paint sweepFillPaint;
    private Paint ringStrokePaint;
    private Paint sweepPaint;

    public RadarScanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        firstPulsePaint.setStyle(Paint.Style.STROKE);
        firstPulsePaint.setStrokeWidth(strokeWidth);
        firstPulsePaint.setColor(Color.BLACK);
        // 26 of 255 is also the alpha both pulse rings are reset to before each run.
        firstPulsePaint.setAlpha(26);  // 10% of 255
        firstPulsePaint.setAntiAlias(true);

        // Copying the first paint gives the second ring identical style, width, colour and alpha.
        secondPulsePaint = new Paint(firstPulsePaint);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(0xFFF5F5F5);
        centerPaint.setAntiAlias(true);

        // ringPaint and sweepFillPaint keep the default FILL style and black colour; of the code
        // here, only setTargetColor recolours ringPaint.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);

        sweepFillPaint = new Paint();
        sweepFillPaint.setAntiAlias(true);

        ringStrokePaint = new Paint();
        ringStrokePaint.setStyle(Paint.Style.STROKE);
        // A fixed 5 px width, independent of the dimension-based strokeWidth.
        ringStrokePaint.setStrokeWidth(5);
        ringStrokePaint.setColor(0xFFF5F5F5);
        ringStrokePaint.setAntiAlias(true);

        sweepPaint = new Paint();
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(0xFF4285F4);
        sweepPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pulse rings are drawn first so the sweep and centre disk paint over them.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, firstPulseRadius, firstPulsePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, secondPulseRadius, secondPulsePaint);

        switch (scanState) {
            case 100:
                canvas.drawArc(sweepBounds, startAngle, sweepAngle, false, ringPaint);
                canvas.drawArc(ringBounds, startAngle, sweepAngle, true, sweepFillPaint);
                break;
            case 101:
                // In scanning state the arcs end at startAngle, so the coloured sector trails
                // behind the leading edge.
                canvas.drawArc(sweepBounds, startAngle - sweepAngle, sweepAngle, true, ringPaint);
                canvas.drawArc(ringBounds, startAngle - sweepAngle, sweepAngle, true, sweepFillPaint);
                canvas.drawArc(sweepBounds, startAngle, trailSweepAngle, true, sweepPaint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ringRadius, ringStrokePaint);
                break;
            default:
                break;
        }

        // Drawn last so the centre disk covers the middle of the sweep; during enter minRadius
        // grows to 0.9 of half the width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, minRadius, centerPaint);
    }

    @Override
    protected void onMeasure(int measureSpecW, int measureSpecH) {
        super.onMeasure(measureSpecW, measureSpecH);
        // baseRadius is 0 until the enter animation ends, so the preferred size only matters under
        // UNSPECIFIED. The listeners use getWidth() for both axes, so the layout should make the
        // view square.
        int widthSize = (int) (baseRadius * 2);
        widthSize = getDefaultSize(widthSize, measureSpecW);

        int heightSize = (int) (baseRadius * 2);
        heightSize = getDefaultSize(heightSize, measureSpecH);

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setDistanceGrayRingDiffusion(float distance) {
        // For a distance of 60 px and a 15 dp padding of 45 px, the pulse rings travel 15 px.
        this.diffusionRange = distance - diffusionPadding;
    }

    public void setEnterListener(EnterListener listener) {
        this.enterListener = listener;
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void setTargetColor(int color) {
        // Asking for the current target again is a no-op and does not restart the tween.
        if (targetColor != color) {
            targetColor = color;
            if (targetColorAnimator != null) {
                // The new tween starts from currentColor, which holds whatever the cancelled tween
                // last reached, so the colour does not jump.
                targetColorAnimator.cancel();
                targetColorAnimator.removeAllUpdateListeners();
            }
            // Three keyframes over 700 ms: every change passes through the fixed middle colour
            // 0xFFFFBE00 before reaching the target.
            targetColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    currentColor, 0XFFFFBE00, targetColor);
            targetColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int intermediateColor = (int) animation.getAnimatedValue();
                    ringPaint.setColor(intermediateColor);
                    // setColor overwrites alpha, so the ring's 20% opacity is reapplied on each
                    // frame.
                    ringPaint.setAlpha(51);     // 20% of 255

                    // The pulse rings' alphas are saved and restored around setColor so the colour
                    // tween does not cancel their fade-in or fade-out.
                    int firstPulseAlpha = firstPulsePaint.getAlpha();
                    firstPulsePaint.setColor(intermediateColor);
                    firstPulsePaint.setAlpha(firstPulseAlpha);
                    int secondPulseAlpha = secondPulsePaint.getAlpha();
                    secondPulsePaint.setColor(intermediateColor);
                    secondPulsePaint.setAlpha(secondPulseAlpha);

                    sweepPaint.setColor(intermediateColor);
                    currentColor = intermediateColor;
                }
            });
            targetColorAnimator.setDuration(700).start();
        }
    }

    public interface EnterListener {
        void onEnter();
    }

    public interface ScanListener {
        void onScanCycle();
    }


    public static final class EnterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        final RadarScanCircle circle;

        public EnterUpdateListener(RadarScanCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            // The start angle makes one full turn from 12 o'clock over the animator, while the
            // sweep comes from the animator's own values.
            circle.startAngle = -90 + 360 * fraction;
            circle.sweepAngle = (float) animation.getAnimatedValue();

            // With a 400 px wide view, fraction 1 gives a centre disk of radius 180.
            circle.minRadius = fraction * (circle.getWidth() / 2) * 0.9f;

            //noinspection SuspiciousNameCombination
            circle.firstPulseRadius = (circle.getWidth() / 2) + fraction * circle.diffusionPadding;

            // Both boxes grow outward on every side, reaching diffusionPadding and rectPadding
            // past the view when the fraction is 1; the width is used for the bottom as well.
            circle.sweepBounds.set(-circle.diffusionPadding * fraction, -circle.diffusionPadding * fraction, circle.getWidth() + fraction * circle.diffusionPadding, circle
                    .getWidth() + fraction * circle.diffusionPadding);
            circle.ringBounds.set(-circle.rectPadding * fraction, -circle.rectPadding * fraction, circle.getWidth() + fraction * circle.rectPadding, circle.getWidth()
                    + fraction * circle
                    .rectPadding);

            circle.invalidate();
        }
    }

    public static final class EnterEndListener extends AnimatorListenerAdapter {

        final RadarScanCircle circle;

        public EnterEndListener(RadarScanCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // The pulse rings start from here; with width 400, a 45 px padding and a 9 px stroke,
            // baseRadius is 240.5, so the stroke's outer edge sits at the enter sweep's final
            // edge.
            circle.baseRadius = (circle.getWidth() / 2) + circle.diffusionPadding - (circle.strokeWidth / 2);
            if (circle.enterListener != null) {
                circle.enterListener.onEnter();
            }
        }
    }

    public static final class ScanUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        final RadarScanCircle circle;

        public ScanUpdateListener(RadarScanCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // In state 102 every field is left unchanged and nothing is invalidated, so the scan
            // freezes.
            if (circle.scanState != 102) {
                float fraction = animation.getAnimatedFraction();

                // 216000 degrees in total: the sweep makes 600 full turns over the animator's
                // duration.
                circle.startAngle = -90 + 360 * fraction * 600;

                float scanningTotal = 1400f;
                // This reduces to the fractional part of fraction * 600, the progress within the
                // current turn; fraction 0.0025 gives 1.5 turns and a value of 0.5.
                float normalizedFraction = (fraction * scanningTotal * 600) % scanningTotal / scanningTotal;

                if (normalizedFraction < 0.5f) {
                    // The sweep grows to 120 degrees at mid-turn and shrinks back to 0; a progress
                    // of 0.25 or 0.75 gives 60.
                    circle.sweepAngle = normalizedFraction * 2 * 120;
                } else {
                    circle.sweepAngle = (1 - normalizedFraction) * 2 * 120;
                }

                // The ring moves between minRadius and half the width; with minRadius 180 and
                // width 400, a progress of 0.5 gives 190 in either direction.
                circle.ringRadius = circle.minRadius + (circle.expanding ? normalizedFraction : 1 - normalizedFraction) * (circle.getWidth() / 2 - circle.minRadius);
                circle.ringBounds.set(circle.getWidth() / 2 - circle.ringRadius, circle.getWidth() / 2 - circle.ringRadius, circle.getWidth() / 2 + circle.ringRadius, circle
                        .getWidth() / 2
                        + circle.ringRadius);

                // Flipping expanding at the end of a turn makes the next turn start where this one
                // ended, so the ring reverses smoothly instead of snapping back.
                if (normalizedFraction > 0.98f && !circle.cycleTriggered) {
                    circle.scanListener.onScanCycle();
                    circle.expanding = !circle.expanding;
                    circle.cycleTriggered = true;
                } else if (normalizedFraction <= 0.98) {
                    circle.cycleTriggered = false;
                }

                circle.invalidate();
            }
        }
    }

    public static final class FirstPulseAlphaListener implements ValueAnimator.AnimatorUpdateListener {

        final RadarScanCircle circle;

        public FirstPulseAlphaListener(RadarScanCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The animator must produce Integer values, such as one built with ofInt, or the cast
            // throws. This listener does not invalidate, so the change appears on the next redraw
            // that something else requests.
            circle.firstPulsePaint.setAlpha((Integer) animation.getAnimatedValue());
        }
    }

    public static final class SecondPulseAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        final RadarScanCircle circle;

        public SecondPulseAlphaListener(RadarScanCircle circle) {
            this.circle = circle;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // Also requires Integer values; unlike the first-ring listener, this one requests a
            // redraw itself.
            circle.secondPulsePaint.setAlpha((Integer) animation.getAnimatedValue());
            circle.invalidate();
        }
    }
}
