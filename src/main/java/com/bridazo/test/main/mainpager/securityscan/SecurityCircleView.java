/*
 * Draws a square, round scan button as three composited layers and animates it: a disc with a
 * sector and mask band, a gradient ring with expanding stroke rings and an eraser gap, and an icon
 * with a touch ripple and texts. Animators only write shared fields such as radius, startAngle,
 * sweepAngle, the scale factors, stroke widths and arc rects, and onDraw reads them on each
 * invalidate. startScan picks one of three sequences from runSectorAnimation, the secure flag and
 * shouldShowAnimation, chaining animators through end listeners and handler posts. reset cancels
 * the stored animators and all posted callbacks; radius and stroke widths stay zero until
 * onSizeChanged has run.
 */
package com.bridazo.test.main.mainpager.securityscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import com.bridazo.test.module.security.SecurityScanManager;
import com.bridazo.test.util.DensityUtils;
import com.ralrilin.privacy.R;

public class SecurityCircleView extends View {
    // The pulse animation runs only when the remote switch is on and the scan status is 20 or 100.
    private static boolean shouldShowAnimation() {
        boolean show = false;
        if (HSConfig.optBoolean(false, new String[]{})) {
            int status = SecurityScanManager.getScanStatus();
            if (status == 20 || status == 100) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Rectangle drawn rotated 45 degrees in the first layer with SRC_ATOP, so it tints only pixels
     * the disc and sector already put there; its 1920 px long side lets it cross the whole disc.
     */
    private ShapeDrawable maskDrawable;

    /**
     * Pulse factor written by the pulse and scale animators; onDraw applies it to the icon layer
     * and to the mask band offset, while the disc itself grows through radius instead.
     */
    float circleScaleX = 1f;
    float circleScaleY = 1f;

    /**
     * Press factor, 1 at rest and 0.9 at the end of a press; all three layers are scaled by it.
     */
    private float touchScaleX = 1f;
    private float touchScaleY = 1f;

    int primaryColor = Color.parseColor("");
    /**
     * Disc fill, starting at centerColor; package-private so ScaleFadeUpdateListener can tween its
     * color per frame.
     */
    Paint fillPaint;

    private Paint ringPaint;
    private RectF ringRect;

    int centerColor = Color.parseColor("");
    private LinearGradient gradientShader;
    private Paint gradientPaint;

    /**
     * Expanding ring strokes: startScan sets their colors from the secure flag, and onDraw sets
     * their widths from outerStrokeWidth and innerStrokeWidth each frame.
     */
    Paint outerRingPaint;
    Paint innerRingPaint;
    /**
     * Bounds of the outer expanding ring, centred on the origin after onDraw's translate;
     * animators set it to a zero rect to collapse the ring.
     */
    RectF outerArcRect;
    private RectF innerArcRect;

    /**
     * Title paint, transparent until setTextColor; onDraw replaces its alpha with textAlpha on
     * every frame.
     */
    private Paint textPaint;
    private String titleText;
    Paint subtitlePaint;
    private String subtitleText;
    /**
     * Title alpha from 0 to 255, applied in onDraw; ResetOnPreDrawListener zeroes it and
     * ScaleFadeUpdateListener fades it.
     */
    int textAlpha;

    private Paint ripplePaint;
    /**
     * Press ripple radius and the touch point in view coordinates; onDraw shifts the point to be
     * centre-relative.
     */
    private float rippleRadius;
    private float touchX;
    private float touchY;
    /**
     * Horizontal icon and mask offset in px, driven through ShakeInterpolator by
     * touchRippleAnimator.
     */
    private float shakeOffset;

    /**
     * Cleared during the 150 ms press animation, so a second ACTION_DOWN is ignored until it ends.
     */
    private boolean touchable = true;

    /**
     * Selects the intro path in startScan; set by setRunMainSectorAnimation and cleared by reset.
     */
    private boolean runSectorAnimation;
    Paint sectorPaint;
    /**
     * Sector arc angles in degrees, measured clockwise from three o'clock, so -90 starts at the
     * top; sweepAngle 360 draws the whole disc.
     */
    float startAngle;
    float sweepAngle;
    /**
     * Square of side 2 * radius centred on the origin, recomputed whenever radius changes.
     */
    private RectF mainArcRect;
    private Paint eraserPaint;
    /**
     * Radius of a 6 px DST_OUT stroke that cuts a moving gap into the ring layer; it grows to
     * radius during the intro, then returns to 0.
     */
    float eraserRadius;
    /**
     * Disc radius, at rest viewSize / 2 * 0.753 with integer halving: viewSize 400 gives 200 *
     * 0.753 = 150.6, and 301 gives 150 * 0.753 = 112.95.
     */
    private float radius;
    private float outerStrokeWidth;
    private float innerStrokeWidth;
    /**
     * Peak stroke width for the sweep rings, viewSize * 0.0324, so 12.96 px at viewSize 400.
     */
    private float baseStrokeWidth;
    /**
     * Side of the square view; viewHeight always equals it after onMeasure.
     */
    private int viewSize;
    int viewHeight;
    /**
     * Icon size, set on the first draw: 0.47 * viewSize wide and 1.12 times that high, so 188 by
     * 210 at viewSize 400.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Icon drawable rendered once, on the first draw, at the size computed then.
     */
    private Bitmap cachedBitmap;

    /**
     * Fills the sector from 0 to 360 degrees over 1040 ms after the looping sector rounds or the
     * intro.
     */
    ValueAnimator sectorAnimator;
    /**
     * Plays the startAngle turn, the sector widen-then-narrow and the eraser or ring pulse
     * together from one start call.
     */
    AnimatorSet mainAnimatorSet;

    /**
     * Drives the expanding rings from 0 to 100; startSweepAnimation and startSectorAnimation each
     * replace it.
     */
    ValueAnimator scanLineAnimator;
    ValueAnimator transitionAnimator;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator scaleDownAnimator;

    /**
     * Idle pulse loop: up from 1 to 1.08 in 240 ms, down in 520 ms, a 600 ms pause, then again,
     * 1360 ms per cycle.
     */
    ValueAnimator pulseUpAnimator;
    ValueAnimator pulseDownAnimator;

    private ValueAnimator bounceUpAnimator;
    private ValueAnimator bounceDownAnimator;
    private ValueAnimator touchRippleAnimator;

    /**
     * Handler on the constructing thread's looper; every delayed step is posted here so reset can
     * drop them all at once.
     */
    Handler handler = new Handler();

    /**
     * When true at the end of a startSectorAnimation round, the rounds stop and sectorAnimator
     * runs instead.
     */
    boolean isStopped;

    SecurityCircleListener circleListener;
    /**
     * When false, presses still animate but no click reaches circleListener.
     */
    private boolean touchable1 = true;

    /**
     * Each constructor ends in initPaints, so paints and rects exist before the first measure,
     * touch or draw.
     */
    public SecurityCircleView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Creates every paint, drawable and rect and installs the touch handler; geometry is still
     * zero here because the size is only known in onSizeChanged.
     */
    private void initPaints() {
        maskDrawable = new ShapeDrawable(new RectShape());
        maskDrawable.getPaint().setColor(Color.parseColor(""));
        maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(centerColor);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        ringPaint.setColor(Color.parseColor(""));
        ringRect = new RectF(0, 0, 0, 0);

        gradientPaint = new Paint();
        // SRC_IN keeps the gradient only where the ring stroke already drew in the second layer,
        // recoloring the ring.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientPaint.setAntiAlias(true);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerArcRect = new RectF(0, 0, 0, 0);

        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerArcRect = new RectF(0, 0, 0, 0);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        textPaint.setColor(Color.TRANSPARENT);
        titleText = getResources().getString(R.string.qz);
        textAlpha = 255;

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.j));
        subtitlePaint.setColor(Color.parseColor(""));
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitleText = getResources().getString(R.string.r5);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(Color.parseColor(""));
        // SRC_ATOP limits the ripple to pixels the icon bitmap left in the third layer.
        ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // A click fires once both the 150 ms press animation has ended and the finger has lifted,
        // whichever comes last, and at most once per press.
        setOnTouchListener(new OnTouchListener() {
            // armed: a press inside the disc awaits its click; released: the finger is up;
            // ripplePending: the press animation has ended.
            boolean armed;
            boolean released;
            boolean ripplePending;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true still consumes the gesture while a press animation runs.
                        if (!touchable) {
                            return true;
                        }
                        // Hit test against the disc: at viewSize 400, a touch at (350, 200) is 150
                        // px from the centre, inside the 150.6 px radius; touches outside are
                        // consumed but ignored.
                        double r = Math.sqrt(Math.pow(event.getX() - viewSize / 2, 2) + Math.pow(event.getY() - viewHeight / 2, 2));
                        if (r > radius) {
                            return true;
                        }

                        armed = true;
                        released = false;
                        ripplePending = false;
                        setTouchable(false);

                        // Cancel any running idle animator so it cannot rescale the disc during
                        // the press; removeAllListeners comes first because cancel calls
                        // onAnimationEnd, which would otherwise start the next animator in the
                        // chain.
                        if (touchRippleAnimator != null && touchRippleAnimator.isRunning()) {
                            touchRippleAnimator.removeAllListeners();
                            touchRippleAnimator.cancel();
                            shakeOffset = 0f;
                            invalidate();
                        }

                        if (scaleUpAnimator != null && scaleUpAnimator.isRunning()) {
                            scaleUpAnimator.removeAllListeners();
                            scaleUpAnimator.cancel();
                        }
                        if (scaleDownAnimator != null && scaleDownAnimator.isRunning()) {
                            scaleDownAnimator.removeAllListeners();
                            scaleDownAnimator.cancel();
                        }
                        if (pulseUpAnimator != null && pulseUpAnimator.isRunning()) {
                            pulseUpAnimator.removeAllListeners();
                            pulseUpAnimator.cancel();
                        }
                        if (pulseDownAnimator != null && pulseDownAnimator.isRunning()) {
                            pulseDownAnimator.removeAllListeners();
                            pulseDownAnimator.cancel();
                        }
                        if (bounceUpAnimator != null && bounceUpAnimator.isRunning()) {
                            bounceUpAnimator.removeAllListeners();
                            bounceUpAnimator.cancel();
                        }
                        // Put the pulse scale and radius back to rest before the press plays.
                        circleScaleX = 1f;
                        circleScaleY = 1f;
                        radius = viewSize / 2 * 0.753f;
                        mainArcRect.set(-radius, -radius, radius, radius);
                        invalidate();
                        if (bounceDownAnimator != null && bounceDownAnimator.isRunning()) {
                            bounceDownAnimator.removeAllListeners();
                            bounceDownAnimator.cancel();
                            circleScaleX = 1f;
                            circleScaleY = 1f;
                            radius = viewSize / 2 * 0.753f;
                            mainArcRect.set(-radius, -radius, radius, radius);
                            invalidate();
                        }

                        touchX = event.getX();
                        touchY = event.getY();

                        // Over 150 ms, grows the ripple from 0 to the icon diagonal and shrinks
                        // all layers to 0.9; the values stay there afterwards, ACTION_CANCEL
                        // restores touchScale, and setTouchableWhenDragCircle and reset restore
                        // both.
                        ValueAnimator tremorAnimator = ValueAnimator.ofFloat(0f, 1f);
                        tremorAnimator.addUpdateListener(new AnimatorUpdateListener() {
                            // Icon diagonal, e.g. sqrt(188^2 + 210^2) ≈ 281.9 px for a 188 by 210
                            // icon.
                            float maxRadius = (float) Math.sqrt(Math.pow(bitmapWidth, 2) + Math.pow(bitmapHeight, 2));

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float v = (float) animation.getAnimatedValue();
                                rippleRadius = maxRadius * v;
                                touchScaleX = 1f - v * 0.1f;
                                touchScaleY = 1f - v * 0.1f;
                                invalidate();
                            }
                        });
                        tremorAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Touches are accepted again; if the finger already lifted, this
                                // is where the click is reported.
                                setTouchable(true);
                                if (armed && released && circleListener != null && touchable1) {
                                    circleListener.onCircleClicked();
                                    armed = false;
                                }
                                ripplePending = true;
                            }
                        });
                        tremorAnimator.setDuration(150);
                        tremorAnimator.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the press animation already ended, the click is reported here
                        // instead.
                        released = true;
                        if (armed && ripplePending && circleListener != null && touchable1) {
                            circleListener.onCircleClicked();
                            armed = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel disarms the press so no click follows, and undoes the shrink.
                        touchScaleX = 1f;
                        touchScaleY = 1f;
                        released = true;
                        armed = false;
                        break;
                }

                // Always consuming keeps ACTION_UP and ACTION_CANCEL of this gesture coming to the
                // listener.
                return true;
            }
        });

        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(Color.parseColor(""));

        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(6f);
        // DST_OUT with a 6 px stroke erases a thin circle from whatever the second layer already
        // holds.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mainArcRect = new RectF(0, 0, 0, 0);
    }

    /**
     * secure sets the ring colors and, later, which loop follows. With runSectorAnimation an intro
     * plays first, then sweepEnd, then sectorDone; otherwise a secure scan goes straight to the
     * pulse loop or the repeating sweep with scale and shake, and an unsecure scan to a slower
     * repeating sweep without the inner ring.
     */
    public final void startScan(final boolean secure) {
        if (secure) {
            outerRingPaint.setColor(Color.parseColor(""));
            innerRingPaint.setColor(Color.parseColor(""));
        } else {
            outerRingPaint.setColor(Color.parseColor(""));
            innerRingPaint.setColor(Color.parseColor(""));
        }
        if (runSectorAnimation) {


            // Runs when the intro set ends: one unrepeated 1040 ms ring sweep with no delay,
            // alongside filling the sector clockwise over the same 1040 ms and easing.
            final Runnable sweepEnd = new Runnable() {
                @Override
                public void run() {

                    startSweepAnimation(0, 1040, false, false, true);

                    // The sector restarts empty at the top so the fill grows clockwise from twelve
                    // o'clock.
                    sweepAngle = 0;
                    startAngle = -90f;
                    sectorAnimator = ValueAnimator.ofFloat(0f, 1f);
                    sectorAnimator.setDuration(1040);
                    sectorAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                    sectorAnimator.addUpdateListener(new AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            sweepAngle = value * 360f;
                            invalidate();
                        }
                    });
                    // Runs when the fill ends: the pulse loop when shouldShowAnimation holds, else
                    // one more sweep together with a scale pulse, then the repeating loop for the
                    // secure flag.
                    final Runnable sectorDone = new Runnable() {
                        public void run() {
                            if (shouldShowAnimation()) {
                                // The pulse loop starts 500 ms later; each cycle also runs
                                // startBounceAnimation to swell the radius.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pulseUpAnimator = ValueAnimator.ofFloat(1f, 1.08f);
                                        pulseUpAnimator.setDuration(240);
                                        pulseUpAnimator.addUpdateListener(new AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = (float) animation.getAnimatedValue();
                                                circleScaleX = value;
                                                circleScaleY = value;
                                                invalidate();
                                            }
                                        });
                                        pulseUpAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                pulseDownAnimator.start();
                                            }
                                        });
                                        pulseUpAnimator.setInterpolator(PathInterpolatorCompat.create(0.21f, 0f, 0.12f, 1f));
                                        pulseDownAnimator = ValueAnimator.ofFloat(1.08f, 1f);
                                        pulseDownAnimator.setDuration(520);
                                        pulseDownAnimator.addUpdateListener(new AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = (float) animation.getAnimatedValue();
                                                circleScaleX = value;
                                                circleScaleY = value;
                                                invalidate();
                                            }
                                        });
                                        pulseDownAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // 600 ms pause before the next cycle, posted on
                                                // handler so reset removes it.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pulseUpAnimator.start();

                                                        startBounceAnimation();
                                                    }
                                                }, 600);
                                            }
                                        });
                                        pulseDownAnimator.setInterpolator(PathInterpolatorCompat.create(0.57f, 0f, 0.8f, 1f));
                                        pulseUpAnimator.start();

                                        startBounceAnimation();
                                    }
                                }, 500);
                            } else {
                                // Both this sweep and the scale pulse wait 1200 ms, and the
                                // pulse's 440 + 560 ms equals the sweep's 1000 ms, so they play in
                                // step.
                                startSweepAnimation(1200, 1000, false, false, true);

                                startScaleAnimation(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 500 ms after the pulse ends, the sweep is replaced by a
                                        // repeating one: secure repeats every 1200 + 1000 = 2200
                                        // ms with scale and shake, unsecure every 1500 + 2500 =
                                        // 4000 ms without the inner ring.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (secure) {
                                                    startSweepAnimation(1200, 1000, true, true, true);
                                                } else {
                                                    startSweepAnimation(1500, 2500, true, false, false);
                                                }
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        }
                    };
                    sectorAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (sectorDone != null) {
                                sectorDone.run();
                            }
                            // Reported right after sectorDone has scheduled its steps, not after
                            // they finish.
                            if (circleListener != null) {
                                circleListener.onSecondaryFinished();
                            }
                        }
                    });
                    sectorAnimator.start();
                }
            };

            // Turns startAngle from -90 to 270 in 1040 ms; values past 269 snap to 270, e.g. value
            // 0.998 gives 269.3 and draws at 270, so the turn ends exactly on a full circle.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1040);
            animator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    startAngle = -90 + value * 360f;
                    if (startAngle > 269.00f) {
                        startAngle = 270;
                    }
                    // Only this animator redraws; the other three in the set share its start and
                    // 1040 ms span, so their writes show on its frames.
                    invalidate();
                }
            });

            // The sector widens to 0.35 of a turn (126 degrees) in 440 ms, then animator2, delayed
            // 440 ms, narrows it back to 0 over 600 ms, ending with the turn at 1040 ms.
            ValueAnimator animator1 = ValueAnimator.ofFloat(0, 0.35f);
            animator1.setDuration(440);
            animator1.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
            animator1.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    sweepAngle = value * 360f;
                }
            });
            ValueAnimator animator2 = ValueAnimator.ofFloat(0.35f, 0);
            animator2.setStartDelay(440);
            animator2.setDuration(600);
            animator2.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
            animator2.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    sweepAngle = value * 360f;
                }
            });
            // radius is read once here, so the eraser grows to the radius in effect when startScan
            // is called.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, radius);
            valueAnimator.setDuration(1040);
            valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
            valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    eraserRadius = (float) animation.getAnimatedValue();
                }
            });
            mainAnimatorSet = new AnimatorSet();
            mainAnimatorSet.play(animator).with(animator1).with(animator2).with(valueAnimator);
            mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clear the eraser gap before the next step draws.
                    eraserRadius = 0f;
                    if (sweepEnd != null) {
                        sweepEnd.run();
                    }
                    if (circleListener != null) {
                        circleListener.onAnimationFinished();
                    }
                }
            });
            mainAnimatorSet.start();
        } else {
            if (secure) {
                if (shouldShowAnimation()) {

                    // Same 1360 ms pulse loop as the intro path, started 500 ms later without the
                    // intro.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulseUpAnimator = ValueAnimator.ofFloat(1f, 1.08f);
                            pulseUpAnimator.setDuration(240);
                            pulseUpAnimator.addUpdateListener(new AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    circleScaleX = value;
                                    circleScaleY = value;
                                    invalidate();
                                }
                            });
                            pulseUpAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    pulseDownAnimator.start();
                                }
                            });
                            pulseUpAnimator.setInterpolator(PathInterpolatorCompat.create(0.21f, 0f, 0.12f, 1f));
                            pulseDownAnimator = ValueAnimator.ofFloat(1.08f, 1f);
                            pulseDownAnimator.setDuration(520);
                            pulseDownAnimator.addUpdateListener(new AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    circleScaleX = value;
                                    circleScaleY = value;
                                    invalidate();
                                }
                            });
                            pulseDownAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pulseUpAnimator.start();

                                            startBounceAnimation();
                                        }
                                    }, 600);
                                }
                            });
                            pulseDownAnimator.setInterpolator(PathInterpolatorCompat.create(0.57f, 0f, 0.8f, 1f));
                            pulseUpAnimator.start();

                            startBounceAnimation();
                        }
                    }, 500);
                } else {
                    // No pulse: repeating sweep with scale pulse and shake.
                    startSweepAnimation(1200, 1000, true, true, true);
                }
            } else {
                // Unsecure: a sweep every 4000 ms, with no scale, shake or inner ring.
                startSweepAnimation(1500, 2500, true, false, false);
            }
        }
    }

    /**
     * Swells the disc radius to 1.05 times rest and back: 80 ms delay, 320 ms up, 480 ms down, so
     * 150.6 to 158.13 px at viewSize 400. bounceDownAnimator can be built after
     * bounceUpAnimator.start() because only bounceUp's end listener starts it.
     */
    final void startBounceAnimation() {
        bounceUpAnimator = ValueAnimator.ofFloat(1f, 1.05f);
        bounceUpAnimator.setDuration(320);
        bounceUpAnimator.setStartDelay(80);
        bounceUpAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                radius = value * viewSize / 2f * 0.753f;
                mainArcRect.set(0 - radius, 0 - radius, 0 + radius, 0 + radius);
                invalidate();
            }
        });
        bounceUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bounceDownAnimator.start();
            }
        });
        bounceUpAnimator.setInterpolator(PathInterpolatorCompat.create(0.21f, 0f, 0.12f, 1f));
        bounceUpAnimator.start();
        bounceDownAnimator = ValueAnimator.ofFloat(1.05f, 1.0f);
        bounceDownAnimator.setDuration(480);
        bounceDownAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                radius = value * viewSize / 2f * 0.753f;
                mainArcRect.set(0 - radius, 0 - radius, 0 + radius, 0 + radius);
                invalidate();
            }
        });
        bounceDownAnimator.setInterpolator(PathInterpolatorCompat.create(0.57f, 0f, 0.8f, 1f));
    }

    /**
     * After a 1200 ms delay, scales both circleScale and radius from 1 to 1.03 in 440 ms and back
     * in 560 ms, then runs animationEnd if it is not null; scaleDownAnimator is started only from
     * scaleUp's end, so it can be built after scaleUp starts.
     */
    private void startScaleAnimation(final Runnable animationEnd) {
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.03f);
        scaleUpAnimator.setDuration(440);
        scaleUpAnimator.setStartDelay(1200);
        scaleUpAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                circleScaleX = value;
                circleScaleY = value;
                radius = value * viewSize / 2f * 0.753f;
                mainArcRect.set(0 - radius, 0 - radius, 0 + radius, 0 + radius);
                invalidate();
            }
        });
        scaleUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scaleDownAnimator.start();
            }
        });
        scaleUpAnimator.setInterpolator(PathInterpolatorCompat.create(0.21f, 0f, 0.12f, 1f));
        scaleUpAnimator.start();

        scaleDownAnimator = ValueAnimator.ofFloat(1.03f, 1.0f);
        scaleDownAnimator.setDuration(560);
        scaleDownAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circleScaleX = value;
                circleScaleY = value;
                radius = value * viewSize / 2f * 0.753f;
                mainArcRect.set(0 - radius, 0 - radius, 0 + radius, 0 + radius);
                invalidate();
            }
        });
        scaleDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEnd != null) {
                    animationEnd.run();
                }
            }
        });
        scaleDownAnimator.setInterpolator(PathInterpolatorCompat.create(0.57f, 0f, 0.8f, 1f));
    }

    /**
     * After 1200 ms, shakes the icon and mask band for 1000 ms; the animated value equals
     * ShakeInterpolator's output because the range is 0 to 1, times 4 dp, so at density 3 the
     * offset swings between about -4 and +8 px.
     */
    private void startRippleAnimation() {
        touchRippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        touchRippleAnimator.setDuration(1000);
        touchRippleAnimator.setStartDelay(1200);
        touchRippleAnimator.addUpdateListener(new AnimatorUpdateListener() {
            float maxOffset = HSApplication.getContext().getResources().getDisplayMetrics().density * 4f;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                shakeOffset = progress * maxOffset;
                invalidate();
            }
        });
        touchRippleAnimator.setInterpolator(new ShakeInterpolator());
        touchRippleAnimator.start();
    }

    /**
     * duration is the start delay and time the length, both in ms; needrep restarts the sweep on
     * end, needscale also runs startScaleAnimation and startRippleAnimation with each round, and
     * needScale draws the inner ring. Any earlier sweep is cancelled with its listeners removed,
     * so its end callback cannot restart it.
     */
    private void startSweepAnimation(long duration, long time, boolean needrep, boolean needscale, boolean needScale) {

        if (scanLineAnimator != null) {
            scanLineAnimator.removeAllListeners();
            scanLineAnimator.cancel();
        }
        scanLineAnimator = ValueAnimator.ofFloat(0f, 100f);
        scanLineAnimator.setDuration(time);
        scanLineAnimator.setStartDelay(duration);
        scanLineAnimator.addUpdateListener(new AnimatorUpdateListener() {
            float startLeft;
            float startTop;
            float endRight;
            float endBottom;

            float innerStartLeft;
            float innerStartTop;
            float innerEndRight;
            float innerEndBottom;

            // The inner ring sits 2 dp inside the matching outer position.
            float inset = DensityUtils.dpToPx(2);

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator1) {
                // Progress from 0 to 1; the outer stroke grows from 0 to baseStrokeWidth by 0.37
                // and back to 0 by 0.74, and keeps that last width afterwards.
                float scale = (float) valueAnimator1.getAnimatedValue() / 100;
                if (scale < 0.37f) {
                    outerStrokeWidth = scale / 0.37f * baseStrokeWidth;
                } else {
                    if (scale >= 0.37f && scale <= 0.74f) {
                        float progress = (scale - 0.37f) / 0.37f;
                        outerStrokeWidth = (1 - progress) * baseStrokeWidth;
                    }
                }

                // The outer ring expands from the disc edge to the view edge by 0.74, then
                // collapses to a zero rect; at viewSize 400 and radius 150.6, scale 0.37 puts its
                // left at -150.6 - 49.4 * 0.5 = -175.3.
                if (scale <= 0.74f) {
                    startLeft = -radius - (viewSize / 2 - radius) * (scale / 0.74f);
                    startTop = -radius - (viewHeight / 2 - radius) * (scale / 0.74f);
                    endRight = radius + (viewSize / 2 - radius) * (scale / 0.74f);
                    endBottom = radius + (viewHeight / 2 - radius) * (scale / 0.74f);
                } else {
                    startLeft = 0;
                    startTop = 0;
                    endRight = 0;
                    endBottom = 0;
                }

                outerArcRect.set(startLeft, startTop, endRight, endBottom);

                // The inner ring starts at 0.35, peaks in width at 0.675 and thins to 0 at 1; its
                // bounds scale by progress directly rather than by progress / 0.74, so it trails
                // the outer ring and reaches the view edge minus 2 dp only at the end.
                if (needScale) {
                    if (scale >= 0.35f && scale < 0.675f) {
                        float progress = (scale - 0.35f) / 0.325f;
                        innerStrokeWidth = progress * baseStrokeWidth;
                    } else {
                        if (scale >= 0.675f) {
                            float progress = (scale - 0.675f) / 0.325f;
                            innerStrokeWidth = (1 - progress) * baseStrokeWidth;
                        }
                    }

                    if (scale >= 0.35f) {
                        innerStartLeft = -radius - (viewSize / 2 - radius) * scale + inset;
                        innerStartTop = -radius - (viewHeight / 2 - radius) * scale + inset;
                        innerEndRight = radius + (viewSize / 2 - radius) * scale - inset;
                        innerEndBottom = radius + (viewHeight / 2 - radius) * scale - inset;
                    } else {
                        innerStartLeft = 0;
                        innerStartTop = 0;
                        innerEndRight = 0;
                        innerEndBottom = 0;
                    }
                    innerArcRect.set(innerStartLeft, innerStartTop, innerEndRight, innerEndBottom);
                }

                invalidate();
            }
        });
        scanLineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hide the inner ring between rounds. start() honours the start delay again, so
                // each repeat waits before sweeping, and the scale pulse and shake restart with
                // their own 1200 ms delay.
                innerArcRect.set(0, 0, 0, 0);
                invalidate();
                if (needrep) {
                    scanLineAnimator.start();
                    if (needscale) {
                        startScaleAnimation(null);
                        startRippleAnimation();
                    }
                }
            }
        });
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.start();
        // The first round's scale pulse and shake start together with the sweep.
        if (needscale) {
            startScaleAnimation(null);
            startRippleAnimation();
        }
    }

    /**
     * Posted callbacks are removed first so no pending loop step restarts an animator after it is
     * cancelled; listeners are removed before each cancel so end callbacks don't chain into the
     * next animation. The fields then return to rest, with a full 360 degree sector from the top.
     */
    public final void reset() {
        handler.removeCallbacksAndMessages(null);

        if (scanLineAnimator != null) {
            scanLineAnimator.removeAllListeners();
            scanLineAnimator.cancel();
            outerArcRect.set(0, 0, 0, 0);
            innerArcRect.set(0, 0, 0, 0);
        }
        if (touchRippleAnimator != null) {
            touchRippleAnimator.removeAllListeners();
            touchRippleAnimator.cancel();
        }
        if (scaleUpAnimator != null) {
            scaleUpAnimator.removeAllListeners();
            scaleUpAnimator.cancel();
        }
        if (scaleDownAnimator != null) {
            scaleDownAnimator.removeAllListeners();
            scaleDownAnimator.cancel();
        }
        if (mainAnimatorSet != null) {
            mainAnimatorSet.removeAllListeners();
            mainAnimatorSet.cancel();
        }
        if (sectorAnimator != null) {
            sectorAnimator.removeAllListeners();
            sectorAnimator.cancel();
        }
        if (pulseUpAnimator != null) {
            pulseUpAnimator.removeAllListeners();
            pulseUpAnimator.cancel();
        }
        if (pulseDownAnimator != null) {
            pulseDownAnimator.removeAllListeners();
            pulseDownAnimator.cancel();
        }
        if (bounceUpAnimator != null) {
            bounceUpAnimator.removeAllListeners();
            bounceUpAnimator.cancel();
        }
        if (bounceDownAnimator != null) {
            bounceDownAnimator.removeAllListeners();
            bounceDownAnimator.cancel();
        }
        runSectorAnimation = false;
        startAngle = -90f;
        sweepAngle = 360f;
        eraserRadius = 0f;
        touchScaleX = 1f;
        touchScaleY = 1f;
        rippleRadius = 0f;
        shakeOffset = 0f;
        circleScaleX = 1f;
        circleScaleY = 1f;
        radius = viewSize / 2 * 0.753f;
        mainArcRect.set(0 - radius, 0 - radius, radius + 0, radius + 0);
        invalidate();
    }

    /**
     * Loops 1000 ms rounds of a sector turn and a faint outer ring pulse, each next round 100 ms
     * after the last ends, until isStopped is found true at a round end; then sectorAnimator fills
     * the sector and onSweepFinished is reported. It replaces scanLineAnimator, mainAnimatorSet
     * and sectorAnimator.
     */
    public final void startSectorAnimation() {
        isStopped = false;
        sectorPaint.setColor(Color.parseColor(""));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                startAngle = -90 + value * 360f;
                if (startAngle > 269.00f) {
                    startAngle = 270;
                }
                invalidate();
            }
        });
        // The sector widens to 126 degrees in 363 ms and narrows back over 637 ms, adding up to
        // the 1000 ms turn.
        ValueAnimator animator1 = ValueAnimator.ofFloat(0, 0.35f);
        animator1.setDuration(363);
        animator1.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        animator1.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                sweepAngle = value * 360f;
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.35f, 0);
        animator2.setStartDelay(363);
        animator2.setDuration(637);
        animator2.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        animator2.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                sweepAngle = value * 360f;
            }
        });

        // This ring has no start delay and does not redraw itself; the startAngle animator's
        // invalidate shows it.
        scanLineAnimator = ValueAnimator.ofFloat(0f, 100f);
        scanLineAnimator.setDuration(1000);
        // Peak ring width, viewSize * 0.013, so 5.2 px at viewSize 400.
        final float baseRadius = viewSize * 0.013f;
        scanLineAnimator.addUpdateListener(new AnimatorUpdateListener() {
            float left;
            float top;
            float right;
            float bottom;

            @Override
            public void onAnimationUpdate(ValueAnimator animator8) {
                float value = (float) animator8.getAnimatedValue() / 100;
                // Width and alpha rise until 0.3 and fall to 0 at 1, meeting at 0.3: 3.3 * 0.3 =
                // 0.99 and 1.43 * 0.7 ≈ 1.0 of baseRadius, alpha 30 + 283 * 0.3 ≈ 114 and 115 *
                // 0.7 * 1.43 ≈ 115.
                if (value <= 0.3) {
                    outerStrokeWidth = 3.3f * value * baseRadius;
                    outerRingPaint.setAlpha((int) (30 + 283 * value));
                }else if (value > 0.3f) {
                    outerStrokeWidth = baseRadius * (float) (1 - value) * 1.43f;
                    outerRingPaint.setAlpha((int) (115 * (1 - value) * 1.43f));
                }
                // Bounds grow linearly from the disc edge to the view edge over the whole round.
                left = -radius - (viewSize / 2 - radius) * value;
                top = -radius - (viewHeight / 2 - radius) * value;
                right = radius + (viewSize / 2 - radius) * value;
                bottom = radius + (viewHeight / 2 - radius) * value;
                outerArcRect.set(left, top, right, bottom);
            }
        });

        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.play(animator).with(animator1).with(animator2).with(scanLineAnimator);
        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // Each round starts again from an empty sector at the top.
                sweepAngle = 0;
                startAngle = -90f;

                // isStopped is checked only here, so stopping takes effect at the end of the
                // current round.
                if (isStopped) {
                    sectorAnimator.start();
                    mainAnimatorSet.removeAllListeners();
                    mainAnimatorSet.cancel();
                } else {
                    // The delay stays set, so every later round also waits 100 ms.
                    mainAnimatorSet.setStartDelay(100);
                    mainAnimatorSet.start();
                }

            }
        });
        mainAnimatorSet.start();


        // Built after the set has started; it is only used from the set's end listener, at least
        // 1000 ms later.
        sectorAnimator = ValueAnimator.ofFloat(0f, 1f);
        sectorAnimator.setDuration(1040);
        sectorAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        sectorAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                sweepAngle = value * 360f;
                invalidate();
            }
        });

        sectorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // circleListener must be set by the time this fill ends, as it is called without a
                // null check.
                circleListener.onSweepFinished();

            }
        });
    }

    /**
     * Uses the smaller spec size for both sides whatever the mode, e.g. 1080 by 600 measures as
     * 600 by 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewSize = (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewSize;
        setMeasuredDimension(viewSize, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Title size is viewSize times a fraction resource, so text scales with the view.
        textPaint.setTextSize(viewSize * getResources().getFraction(R.fraction.a, 1, 1));
        // Resting geometry; the animators and reset repeat the same radius formula.
        radius = viewSize / 2 * 0.753f;
        baseStrokeWidth = viewSize * 0.0324f;
        mainArcRect.set(-radius, -radius, radius, radius);
    }

    // Piecewise-linear shake curve that settles to zero after 0.26 * period.
    private static final class ShakeInterpolator implements Interpolator {
        /**
         * Only inputs up to 0.546 shake, about the first 546 ms of the 1000 ms ripple run; segment
         * ends fall at 0.063, 0.126, 0.189, 0.294, 0.399 and 0.546.
         */
        float period = 2.1f;

        @Override
        public float getInterpolation(float input) {
            if (input > period * 0.26f) {
                return 0;
            }
            float offset;
            // The offset goes from 0 to -0.33, up to +0.33, down to -0.33, up to about +0.66, down
            // to about -0.33, then back to 0.
            if (input >= 0 && input <= period * 0.03f) {
                offset = -0.33f * (input - 0) / (period * 0.03f);
            } else if (input > period * 0.03f && input <= period * 0.06f) {
                offset = -0.33f + 0.66f * (input - period * 0.03f) / (period * 0.03f);
            } else if (input > period * 0.06f && input <= period * 0.09f) {
                offset = 0.33f - 0.66f * (input - period * 0.06f) / (period * 0.03f);
            } else if (input > period * 0.09f && input <= period * 0.14f) {
                offset = -0.33f + (input - period * 0.09f) / (period * 0.05f);
            } else if (input > period * 0.14f && input <= period * 0.19f) {
                offset = 0.66f - (input - period * 0.14f) / (period * 0.05f);
            } else if (input > period * 0.19f && input <= period * 0.26f) {
                offset = -0.33f + 0.33f * (input - period * 0.19f) / (period * 0.07f);
            } else {
                offset = 0;
            }
            return offset;
        }
    }

    /**
     * sweepAngle 0 hides the sector so the intro fills it from nothing; 360 shows the full disc
     * sector the other paths use.
     */
    public void setRunMainSectorAnimation(boolean runMainSectorAnimation) {
        this.runSectorAnimation = runMainSectorAnimation;
        startAngle = -90f;
        if (runMainSectorAnimation) {
            sweepAngle = 0f;
        } else {
            sweepAngle = 360f;
        }
        invalidate();
    }

    public void setSecurityCircleViewListener(SecurityCircleListener securityCircleViewListener) {
        this.circleListener = securityCircleViewListener;
    }

    /**
     * Any alpha in color is overridden by textAlpha at draw time.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Checks the current touchable field, not the argument: while no press animation runs, it also
     * clears the press shrink and ripple.
     */
    public void setTouchableWhenDragCircle(boolean touchable) {
        this.touchable1 = touchable;
        if (this.touchable) {
            touchScaleX = 1f;
            touchScaleY = 1f;
            rippleRadius = 0;
            invalidate();
        }
    }

    /**
     * Three saveLayer passes keep each layer's Xfermodes from touching pixels of the other layers
     * or the window.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (cachedBitmap == null) {
            bitmapWidth = (int) (viewSize * 0.47f);
            bitmapHeight = (int) (bitmapWidth * 1.12f);
            Drawable d = getResources().getDrawable(R.drawable.a4h);
            // createBitmap throws on a zero width or height, so a view drawn at size 0 still gets
            // a 1 by 1 bitmap.
            int w = bitmapWidth > 0 ? bitmapWidth : 1;
            int h = bitmapHeight > 0 ? bitmapHeight : 1;
            int opacity = d.getOpacity();
            // Only an opaque drawable uses RGB_565, which stores no alpha.
            Bitmap b = Bitmap.createBitmap(w, h, opacity != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            d.setBounds(0, 0, w, h);
            d.draw(c);
            cachedBitmap = b;
        }

        // Layer one: disc fill, sector, then the mask band, which SRC_ATOP confines to them.
        int layerId = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(touchScaleX, touchScaleY);

        canvas.drawCircle(0, 0, radius, fillPaint);
        canvas.drawArc(mainArcRect, startAngle, sweepAngle, true, sectorPaint);

        // Mask band origin: right of centre by half the icon width less 1 dp plus the shake, and
        // above it by the icon half height minus 17% of the icon height and 2.2% of the view; at
        // 188 by 210 and view 400 the upward part is 105 - 35.7 - 8.8 = 60.5 before scaling.
        canvas.translate((bitmapWidth / 2 - DensityUtils.dpToPx(1) + shakeOffset) * circleScaleX, -(bitmapHeight / 2 - bitmapHeight * 0.17f - viewHeight * 0.022f) * touchScaleY * circleScaleY);
        canvas.rotate(45);
        maskDrawable.setBounds(0, 0, 1920, (int) (bitmapWidth * 1.07f * circleScaleX));
        maskDrawable.draw(canvas);
        canvas.restoreToCount(layerId);

        // Layer two: thin ring recoloured by the gradient, the eraser gap, then the outer and
        // inner expanding rings.
        int layerId1 = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(touchScaleX, touchScaleY);
        ringRect.set(viewSize / 2 - radius + DensityUtils.dpToPx(1), viewHeight / 2 - radius + DensityUtils.dpToPx(1), viewSize / 2 + radius - DensityUtils.dpToPx(1), viewHeight / 2 + radius - DensityUtils.dpToPx(1));
        canvas.drawArc(ringRect, 0, 360, true, ringPaint);
        // The gradient is created once, with the radius of the first draw, and reused.
        if (gradientShader == null) {
            gradientShader = new LinearGradient(radius, 0, radius, 2 * radius, Color.parseColor(""), Color.parseColor(""), Shader.TileMode.MIRROR);
        }
        gradientPaint.setShader(gradientShader);
        canvas.drawRect(viewSize / 2 - radius, viewHeight / 2 - radius, viewSize / 2 + radius, viewHeight / 2 + radius, gradientPaint);
        canvas.drawCircle(0, 0, eraserRadius, eraserPaint);

        outerRingPaint.setStrokeWidth(outerStrokeWidth);
        canvas.drawArc(outerArcRect, 0, 360, true, outerRingPaint);

        innerRingPaint.setStrokeWidth(innerStrokeWidth);
        canvas.drawArc(innerArcRect, 0, 360, true, innerRingPaint);

        canvas.restoreToCount(layerId1);

        // Layer three: icon lowered by 2.2% of the height and moved by the shake, scaled by press
        // and pulse, then ripple and texts.
        int layerId2 = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(viewSize / 2 + shakeOffset, viewHeight / 2 + viewHeight * 0.022f);
        canvas.scale(touchScaleX * circleScaleX, touchScaleY * circleScaleY);

        canvas.drawBitmap(cachedBitmap, -bitmapWidth / 2, -bitmapHeight / 2, null);

        // Touch point converted to centre-relative coordinates.
        canvas.drawCircle(touchX - viewSize / 2, touchY - viewHeight / 2, rippleRadius, ripplePaint);

        // Title baseline 1.22% of the height below the layer origin; after the -1.46% shift, the
        // subtitle baseline sits 24 dp below a point 0.24% of the height above that origin.
        canvas.translate(0, viewHeight * 0.0122f);
        textPaint.setAlpha(textAlpha);
        canvas.drawText(titleText, 0, 0, textPaint);
        canvas.translate(0, -viewHeight * 0.0146f);
        canvas.drawText(subtitleText, 0, DensityUtils.dpToPx(24), subtitlePaint);
        canvas.restoreToCount(layerId2);
    }
}
