/*
 * Draws an animated scan dial. It shows scaled-up copies of one drawable only outside that
 * drawable's base-size shape, plus a rotating wedge, a growing circle and a centre disc clipped to
 * that shape, and an icon on top. onSizeChanged must run before drawing, since it sizes the bounds
 * and renders the three bitmaps onDraw uses. Animation state lives in package-private fields that
 * SweepUpdateListener, IconFadeListener, the startPulse animators and the colour animator write
 * and onDraw reads. When a sweep cycle ends after setSecurityScanOver(true), SweepUpdateListener
 * calls onScanFinished and cancels the animator it was given.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SecurityUtil;

public class SecurityScanView extends View {
    private static final boolean isOldSdk = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT);

    boolean securityScanOver;

    public boolean paused;

    /**
     * sweepAngle is the wedge width in degrees, rising from 0 to 120 and back each sweep cycle;
     * startAngle is its leading edge, starting at -90, straight up in canvas angles.
     */
    float sweepAngle;
    float startAngle;
    private int diameter;
    private float centerRadius;
    private float radius;

    private RectF sweepBounds;
    RectF pulseBounds;

    public Bitmap pulseBitmap;
    public Bitmap maskBitmap;

    private Paint arcPaint;

    private Matrix scaleMatrix;

    private int initialColor;
    private int accentColor;

    private PorterDuffColorFilter primaryFilter;

    private PorterDuffXfermode cutoutMode;
    private PorterDuffXfermode maskMode;
    private ValueAnimator colorAnimator;

    public ScanListener scanListener;

    int viewWidth;
    private int viewHeight;
    /**
     * This is the radius of the growing circle and of pulseBounds, at most 35% of the view width.
     */
    float pulseRadius;
    /**
     * It flips at each cycle end; when set, the circle shrinks from full size during the cycle
     * instead of growing.
     */
    boolean reversed;
    float rotateFraction;

    /**
     * startPulse flips this every 1240 ms. It picks which scale pair the newest wave drives and
     * which pair onDraw draws on top.
     */
    private boolean alternate;

    /**
     * There are two scale pairs, pulse and ring, one for each of two overlapping waves: the In
     * copies are drawn in the track colour and the Out copies in the primary colour. Each starts
     * at 0, so a pair stays invisible until its first wave.
     */
    private float pulseScaleIn;

    private float ringScaleIn;
    private float pulseScaleOut;

    private float ringScaleOut;
    /**
     * 0.656 = 0.64 × 1.025, so iconBaseScale / 0.64 is 1.025, the rest scale of a pulse copy
     * relative to pulseBitmap.
     */
    float iconBaseScale;

    public SecurityScanView(final Context context, final AttributeSet set) {
        super(context, set);
        this.securityScanOver = false;
        this.paused = false;
        this.reversed = false;
        this.alternate = false;
        this.rotateFraction = 0.0f;
        this.startAngle = -90.0f;
        this.sweepBounds = new RectF();
        this.pulseBounds = new RectF();
        this.scaleMatrix = new Matrix();
        this.primaryColor = SecurityUtil.getLevelColor(SecurityUtil.getSecurityLevel(), context);
        this.initialColor = SecurityUtil.getLevelColor(SecurityUtil.getSecurityLevel(), context);
        // targetColor starts equal to the level colour, so setTargetSecurityColor with that same
        // colour does nothing.
        this.targetColor = initialColor;
        this.trackColor = Color.parseColor("#3DFFFFFF");
        this.accentColor = getResources().getColor(R.color.ix);
        this.trackFilter = new PorterDuffColorFilter(trackColor, PorterDuff.Mode.SRC_IN);
        this.primaryFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        // DST_OUT erases the destination where the source is opaque, and DST_IN keeps the
        // destination only there. onDraw uses the first to hollow out the pulse copies and the
        // second to clip the sweep layer.
        this.cutoutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        (this.arcPaint = new Paint()).setAntiAlias(true);
        (this.bitmapPaint = new Paint()).setStyle(Paint.Style.FILL);
        this.bitmapPaint.setAntiAlias(true);
        (this.iconPaint = new Paint()).setStyle(Paint.Style.STROKE);
        this.iconPaint.setColor(this.trackColor);
        this.iconPaint.setAntiAlias(true);
    }

    /**
     * Renders a vector drawable into a view-sized bitmap, centred, with sides of scale times the
     * smaller side. For example, with a 500×400 view and scale = 0.64 the drawable spans 256 px
     * square, starting at (122, 72).
     */
    private Bitmap renderIcon(final float scale, int drawableResId) {
        VectorDrawableCompat vectorDrawableCompat=VectorDrawableCompat.create(getResources(), drawableResId, null);
        // The bitmap is view-sized with the shape centred, so onDraw can draw it at (0, 0) or
        // scale it about the view centre.
        Bitmap bitmap=Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        vectorDrawableCompat.setBounds((int)((viewWidth-diameter*scale)/2.0f), (int)((viewHeight-diameter*scale)/2.0f), (int) ((viewWidth + diameter * scale) / 2.0f), (int) ((viewHeight + diameter * scale) / 2.0f));
        vectorDrawableCompat.draw(canvas);
        return bitmap;
    }

    /**
     * This starts one 1640 ms wave and reposts itself every 1240 ms with alternate flipped, so
     * waves overlap and repeat forever. Each extra call starts another self-repeating chain.
     */
    public final void startPulse() {
        this.postDelayed(new Runnable() {
            @Override
            public final void run() {
                alternate = !alternate;
                startPulse();
            }
        }, 1240L);
        // The flag is captured before the next flip, so this wave keeps writing the same pair
        // after alternate changes.
        boolean isAlternate = alternate;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final float floatValue = (float) valueAnimator.getAnimatedValue();
                if (isAlternate) {
                    // The In scale grows from 1.025 to 1.517 (1.025 × 1.48) as the value goes from
                    // 0 to 1.
                    ringScaleIn = (floatValue * 0.48f + 1.0f) * (iconBaseScale / 0.64f);
                } else {
                    pulseScaleIn = (floatValue * 0.48f + 1.0f) * (iconBaseScale / 0.64f);
                }
            }
        });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(1640L);
        animator.start();
        // reverse() below plays this from 1 to 0, so the Out scale grows from 1 to 0.656 × 1.48 /
        // 0.64 ≈ 1.517, ending where the In scale ends.
        final ValueAnimator scaleOutAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        scaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final float floatValue = (float) valueAnimator.getAnimatedValue();
                if (isAlternate) {
                    ringScaleOut = (1.0f - floatValue) * (iconBaseScale * 1.48f / 0.64f - 1.0f) + 1.0f;
                } else {
                    pulseScaleOut = (1.0f - floatValue) * (iconBaseScale * 1.48f / 0.64f - 1.0f) + 1.0f;
                }
            }
        });
        scaleOutAnimator.addListener(new AnimatorListenerAdapter() {
            // Once the wave ends, both scales of its pair return to the 1.025 rest size.
            public final void onAnimationEnd(final Animator animator) {
                if (isAlternate) {
                    ringScaleIn = iconBaseScale / 0.64f;
                    ringScaleOut = iconBaseScale / 0.64f;
                } else {
                    pulseScaleIn = iconBaseScale / 0.64f;
                    pulseScaleOut = iconBaseScale / 0.64f;
                }

            }
        });
        scaleOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        scaleOutAnimator.setDuration(1640L).setStartDelay(120L);
        scaleOutAnimator.reverse();
    }

    public float getRotateFraction() {
        return rotateFraction;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Drawing stops once the scan is over and the sweep is at least 98% through its cycle.
        // SweepUpdateListener cancels the animator at 97%, so the last frame stays blank.
        if (!(this.rotateFraction > 0.98f) || !this.securityScanOver) {
            if (!this.paused) {
                // An offscreen layer is needed so the DST_OUT and DST_IN
                // steps below act only on this view's pixels and not on what lies behind it.
                canvas.saveLayer(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, null, Canvas.ALL_SAVE_FLAG);
                // The pair driven by the newest wave is drawn last, on top. When alternate is set
                // that is the ring pair, otherwise the pulse pair, so the pulse pair is drawn
                // either before or after the ring pair.
                if (alternate) {
                    // Each copy is scaled about the view centre; at 1.517 the 0.64-wide shape
                    // spans about 0.97 of the smaller side.
                    this.scaleMatrix.setScale(pulseScaleIn, pulseScaleIn, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                    this.bitmapPaint.setColorFilter(this.trackFilter);
                    canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                    this.scaleMatrix.setScale(pulseScaleOut, pulseScaleOut, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                    this.bitmapPaint.setColorFilter(this.primaryFilter);
                    canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                }
                this.scaleMatrix.setScale(ringScaleIn, ringScaleIn, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                this.bitmapPaint.setColorFilter(this.trackFilter);
                canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                this.scaleMatrix.setScale(ringScaleOut, ringScaleOut, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                this.bitmapPaint.setColorFilter(this.primaryFilter);
                canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                if (!alternate) {
                    this.scaleMatrix.setScale(pulseScaleIn, pulseScaleIn, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                    this.bitmapPaint.setColorFilter(this.trackFilter);
                    canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                    this.scaleMatrix.setScale(pulseScaleOut, pulseScaleOut, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                    this.bitmapPaint.setColorFilter(this.primaryFilter);
                    canvas.drawBitmap(this.pulseBitmap, this.scaleMatrix, this.bitmapPaint);
                }
                // Drawing the unscaled shape in DST_OUT erases it from the layer, leaving only the
                // parts of the scaled copies that lie outside it.
                this.arcPaint.setXfermode(this.cutoutMode);
                canvas.drawBitmap(this.pulseBitmap, 0.0f, 0.0f, this.arcPaint);
                this.arcPaint.setXfermode(null);
                // The sweep graphics go on a second layer, so the DST_IN mask below clips them
                // without touching the pulse copies already drawn.
                canvas.saveLayer(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, this.arcPaint, 31);
                this.arcPaint.setStyle(Paint.Style.FILL);
                this.arcPaint.setColor(Color.parseColor("#5CFFFFFF"));
                // The wedge trails the leading angle, spanning from startAngle - sweepAngle up to
                // startAngle.
                canvas.drawArc(this.sweepBounds, this.startAngle - this.sweepAngle, this.sweepAngle, true, this.arcPaint);
                this.arcPaint.setStyle(Paint.Style.FILL);
                this.arcPaint.setColor(this.primaryColor);
                this.arcPaint.setAlpha(153);
                canvas.drawArc(this.pulseBounds, this.startAngle - this.sweepAngle, this.sweepAngle, true, this.arcPaint);
                this.arcPaint.setStyle(Paint.Style.FILL);
                this.arcPaint.setColor(this.accentColor);
                this.arcPaint.setAlpha(255);
                // A 1° wedge in the accent colour marks the leading edge.
                canvas.drawArc(this.sweepBounds, this.startAngle, 1.0f, true, this.arcPaint);
                this.arcPaint.setStyle(Paint.Style.STROKE);
                // Hairline width, so the circle outline stays about one pixel wide at any
                // size.
                this.arcPaint.setStrokeWidth(0.0f);
                this.arcPaint.setColor(this.primaryColor);
                this.arcPaint.setAlpha(255);
                canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.pulseRadius, this.arcPaint);
                this.arcPaint.setStyle(Paint.Style.FILL);
                this.arcPaint.setColor(this.primaryColor);
                this.arcPaint.setAlpha(255);
                canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.centerRadius, this.arcPaint);
                // The sweep layer is kept only where the mask shape is opaque, which clips the
                // wedges, circle and disc to it.
                this.arcPaint.setXfermode(this.maskMode);
                canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.arcPaint);
                this.arcPaint.setXfermode(null);
                canvas.restore();
            }
            // The icon is drawn even while paused. iconScale starts at 0, which collapses the icon
            // to the centre until IconFadeListener sets it.
            this.iconPaint.setColorFilter(this.trackFilter);
            this.scaleMatrix.setScale(iconScale, iconScale, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
            canvas.drawBitmap(this.centerBitmap, this.scaleMatrix, this.iconPaint);
            if (SecurityScanView.isOldSdk) {
                ((View) this.getParent()).invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
        // All sizes follow the smaller side; e.g. 500×400 gives diameter 400, radius 200, a centre
        // disc of radius 40 and a 396 px sweep box at (52, 2, 448, 398).
        this.diameter = Math.min(this.viewWidth, this.viewHeight);
        this.radius = (float) (this.diameter / 2);
        this.centerRadius = this.radius / 5.0f;
        final float sweepDiameter = this.diameter * 0.99f;
        this.sweepBounds.set((this.viewWidth - sweepDiameter) / 2.0f, (this.viewHeight - sweepDiameter) / 2.0f, (this.viewWidth + sweepDiameter) / 2.0f, (this.viewHeight + sweepDiameter) / 2.0f);

        this.iconBaseScale = 0.65599996f;
        this.iconPaint.setStrokeWidth(this.diameter * 0.016f);

        // pulseBitmap and maskBitmap hold the same shape at the same scale, and all three bitmaps
        // are rebuilt on each resize.
        this.pulseBitmap = this.renderIcon(0.64f, R.drawable.ih);
        this.centerBitmap = this.renderIcon(this.iconBaseScale, R.drawable.dc);
        this.maskBitmap = this.renderIcon(0.64f, R.drawable.ih);
    }

    public void setScanListener(final ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setSecurityScanOver(final boolean securityScanOver) {
        this.securityScanOver = securityScanOver;
    }

    /**
     * If the colour is already the target, this does nothing. Otherwise it cancels any running
     * transition and fades over 700 ms from the current primaryColor, which may be part-way
     * through an earlier fade, to the new colour.
     */
    public void setTargetSecurityColor(final int i) {
        if (this.targetColor != i) {
            this.targetColor = i;
            if (this.colorAnimator != null) {
                this.colorAnimator.cancel();
                this.colorAnimator.removeAllUpdateListeners();
            }
            (this.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), this.primaryColor, i)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    SecurityScanView.this.primaryColor = (int) valueAnimator.getAnimatedValue();
                    // The filter is rebuilt each frame so the Out copies drawn with primaryFilter
                    // follow the fading colour.
                    SecurityScanView.this.primaryFilter = new PorterDuffColorFilter(SecurityScanView.this.primaryColor, PorterDuff.Mode.SRC_IN);
                    SecurityScanView.this.invalidate();
                }
            });
            this.colorAnimator.setDuration(700L).start();
        }
    }

    private PorterDuffColorFilter trackFilter;
    private Paint bitmapPaint;
    Paint iconPaint;
    public Bitmap centerBitmap;
    private int primaryColor;

    float iconScale;

    private int trackColor;

    private int targetColor;

    public interface ScanListener {
        void onScanFinished();
    }

    /**
     * The sweep is driven by the given animator's fraction, giving 3000 sweep cycles over its run.
     * Each cycle the wedge turns once, opens and closes, and the circle grows or shrinks.
     */
    public static final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        boolean passedThreshold = false;
        final ValueAnimator animator;
        final SecurityScanView view;

        public SweepUpdateListener(SecurityScanView view, ValueAnimator valueAnimator) {
            this.view = view;
            this.animator = valueAnimator;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Position within the current 1240 ms sweep cycle, in [0, 1)
            this.view.rotateFraction = (valueAnimator.getAnimatedFraction() * 1240.0f) * 3000.0f;
            this.view.rotateFraction %= 1240.0f;
            this.view.rotateFraction /= 1240.0f;
            // For example, fraction 0.0005 is 1.5 cycles, giving rotateFraction 0.5 and startAngle
            // -90 + 540 = 450, a half turn past the top.
            this.view.startAngle = (-90.0f + ((360.0f * valueAnimator.getAnimatedFraction()) * 3000.0f));
            // The sweep follows a triangle wave: the wedge opens to 120° at mid-cycle and closes
            // again, so 0.25 and 0.75 both give 60°.
            if (this.view.rotateFraction < 0.5f) {
                this.view.sweepAngle = (2.0f * this.view.rotateFraction) * 120.0f;
            } else {
                this.view.sweepAngle = ((1.0f - this.view.rotateFraction) * 2.0f) * 120.0f;
            }
            float rotateFraction = this.view.reversed ? 1.0f - this.view.rotateFraction : this.view.rotateFraction;
            // The radius peaks at 175 px in a 500 px wide view. Because reversed flips at 0.97,
            // the last frames before a wrap already use the next cycle's direction.
            this.view.pulseRadius = (rotateFraction * (((float) view.viewWidth) * 0.7f)) / 2.0f;
            float left = (float) (this.view.getWidth() / 2) - this.view.pulseRadius;
            // The rotateFraction local is reused here as the top edge of the circle's box.
            rotateFraction = (float) (this.view.getHeight() / 2) - this.view.pulseRadius;
            float right = (float) (this.view.getWidth() / 2) + this.view.pulseRadius;
            float bottom = (float) (this.view.getHeight() / 2) + this.view.pulseRadius;
            this.view.pulseBounds.set(left, rotateFraction, right, bottom);
            // The flag keeps the flip and the finish callback from firing twice on one cycle end;
            // it resets only after the fraction wraps back to 0.97 or below.
            if (this.view.rotateFraction > 0.97f && !this.passedThreshold) {
                this.passedThreshold = true;
                this.view.reversed = !this.view.reversed;

                // The animation ends only at a cycle end, so once the scan is marked over the
                // sweep finishes its current cycle before stopping.
                if (this.view.securityScanOver) {
                    if (this.view.scanListener != null) {
                        this.view.scanListener.onScanFinished();
                    }
                    this.animator.cancel();
                }
            } else if (this.view.rotateFraction <= 0.97f) {
                this.passedThreshold = false;
            }
            this.view.invalidate();
        }
    }

    /**
     * This listener redraws the view on each frame of an animator that changes no field itself.
     */
    public static final class RepaintListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityScanView view;

        public RepaintListener(SecurityScanView view) {
            this.view = view;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            this.view.invalidate();
        }
    }

    /**
     * It maps a 0–1 value to icon growth and fade: 0 gives scale 1 at full opacity, 1 gives scale
     * 1.48 at alpha 0, and 0.5 gives 1.24 at alpha 127. It never invalidates, so changes show on
     * the next redraw from another source.
     */
    public static final class IconFadeListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityScanView view;

        public IconFadeListener(SecurityScanView view) {
            this.view = view;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            this.view.iconScale = (floatValue * 0.48f) + 1.0f;
            this.view.iconPaint.setStrokeWidth(((1.0f - floatValue) * this.view.iconBaseScale) * 0.016f);
            this.view.iconPaint.setAlpha((int) ((1.0f - floatValue) * 255.0f));
        }
    }
}
