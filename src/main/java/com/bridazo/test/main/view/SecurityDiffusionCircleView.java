/*
 * Draws a square, animated shield button: a pale disc with a soft dark edge, two rings spreading
 * outward, a diagonal shadow band, a gradient outline, a centred icon with title and subtitle, and
 * a ripple when the icon is pressed. onMeasure fixes the side length and base radius. Three
 * looping animators started by startAnimations write ring rectangles, stroke widths, the shake
 * offset and the pulse scale into the view's fields, and onDraw reads those fields on every frame.
 * A press on the icon runs a short ripple and calls the ShieldClickListener once the ripple has
 * ended and the finger has lifted. Detaching cancels the loops, and attaching restarts those that
 * were running.
 */
package com.bridazo.test.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

public class SecurityDiffusionCircleView extends View{

    private Bitmap iconBitmap;
    private Paint circlePaint;
    private Paint inRingPaint;
    /**
     * Side length chosen in onMeasure; height is set equal to it, so the view is square.
     */
    public int size;
    /**
     * Radius of the central disc: size / 2 * 0.753 at rest, raised by up to 2% by the pulse loop.
     */
    public float radius;
    /**
     * Icon scale from the press ripple, going from 1 down to 0.9; multiplied with the pulse scale
     * when drawing.
     */
    public float pressScaleX = 1f;
    public float pressScaleY = 1f;
    /**
     * Breathing scale between 1 and 1.02, written by PulseUpdateListener.
     */
    public float pulseScaleX = 1f;
    public float pulseScaleY = 1f;
    private Paint outRingPaint;
    private Paint strokePaint;
    /**
     * Stroke widths of the outer and inner spreading rings, each between 0 and
     * ringStrokeUnitWidth.
     */
    float outRingStrokeWidth;
    float inRingStrokeWidth;
    int height;
    /**
     * Rectangle filled with a translucent dark colour and drawn rotated as the shadow band.
     * SRC_ATOP limits it to pixels already drawn in its layer.
     */
    private ShapeDrawable shishenDrawable;
    private Paint outlineRectPaint;
    private RectF outlineRectF;
    private Paint pictureRectPaint;
    private LinearGradient shader;
    private Paint titlePaint;
    private Paint secondaryPaint;
    private String titleText;
    private String subtitleText;
    public ValueAnimator ringDispersionAnimator;
    public RectF outRingRectF;
    public RectF inRingRectF;
    public ValueAnimator tremorAnimator;
    /**
     * Horizontal shake offset in pixels for the icon and shadow, written by ShakeUpdateListener.
     */
    public float translateX;

    private boolean touchable = true;
    public ValueAnimator zoomAnimator;
    float ringStrokeUnitWidth;
    private Paint rippleEffectPaint;
    /**
     * Touch point of the current press in view coordinates; onDraw shifts it to centre-relative
     * coordinates.
     */
    private float rippleTouchX;
    private float rippleTouchY;
    public float rippleEffectRadius;
    private int ringLight;
    /**
     * Icon bitmap size, computed in the first onDraw from size. The touch listener also uses it as
     * the hit box for presses.
     */
    private int iconWidth;
    private int iconHeight;

    public SecurityDiffusionCircleView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityDiffusionCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityDiffusionCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringLight = Color.parseColor("#3DFFFFFF");
        shishenDrawable = new ShapeDrawable(new RectShape());
        shishenDrawable.getPaint().setColor(Color.parseColor("#30000000"));
        shishenDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(ringLight);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.BLACK);
        outlineRectPaint = new Paint();
        outlineRectPaint.setStyle(Paint.Style.STROKE);
        outlineRectPaint.setStrokeWidth(DisplayUtils.dpToPx(2));
        outlineRectPaint.setColor(Color.parseColor("#24ffffff"));
        outlineRectF = new RectF(0, 0, 0, 0);
        pictureRectPaint = new Paint();
        // SRC_IN keeps the gradient only where the outline ring was already drawn in the same
        // layer.
        pictureRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        pictureRectPaint.setAntiAlias(true);
        outRingPaint = new Paint();
        outRingPaint.setAntiAlias(true);
        outRingPaint.setColor(ringLight);
        outRingPaint.setStyle(Paint.Style.STROKE);
        outRingRectF = new RectF(0, 0, 0, 0);
        inRingPaint = new Paint();
        inRingPaint.setAntiAlias(true);
        inRingPaint.setColor(ringLight);
        inRingPaint.setStyle(Paint.Style.STROKE);
        inRingRectF = new RectF(0, 0, 0, 0);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.parseColor("#e53a35"));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Loads the title font from the app's assets in every constructor.
        titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        titleText = getResources().getString(R.string.jj);
        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.f));
        secondaryPaint.setColor(Color.parseColor("#757575"));
        secondaryPaint.setTextAlign(Paint.Align.CENTER);
        subtitleText = getResources().getString(R.string.jq);
        rippleEffectPaint = new Paint();
        rippleEffectPaint.setAntiAlias(true);
        rippleEffectPaint.setColor(Color.parseColor("#14000000"));
        rippleEffectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        setOnTouchListener(new OnTouchListener() {
            // Per-press state: released is set on lift, pressActive while a press still owes a
            // click, and animationFinished once the ripple has ended.
            boolean released;
            boolean pressActive;
            boolean animationFinished;
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Presses outside the icon's rectangle, which is centred in the view, are
                        // consumed but ignored, as are presses while another ripple runs. Before
                        // the first draw the icon size is still zero, so the rectangle is a single
                        // point.
                        if (!touchable || event.getX() < size / 2 - iconWidth / 2 || event.getX() > size / 2 + iconWidth / 2 || event.getY() < height / 2 - iconHeight / 2 || event.getY() > height / 2 + iconHeight / 2) {
                            return true;
                        }

                        pressActive = true;
                        released = false;
                        animationFinished = false;
                        // Blocks new presses until this ripple ends.
                        setTouchable(false);

                        if (tremorAnimator != null && tremorAnimator.isRunning()) {
                            // The shake and pulse loops are cancelled and their values reset, so
                            // the icon sits centred at rest size while pressed. They are not
                            // restarted here.
                            tremorAnimator.cancel();
                            translateX = 0;
                            invalidate();
                        }

                        if (zoomAnimator != null && zoomAnimator.isRunning()) {
                            zoomAnimator.cancel();
                            pulseScaleX = pulseScaleY = 1f;
                            // Same rest radius that onMeasure computes.
                            radius = size / 2 * 0.753f;
                            invalidate();
                        }

                        rippleTouchX = event.getX();
                        rippleTouchY = event.getY();

                        ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0, 1.0f);
                        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            // The icon's diagonal, so the ripple covers the whole icon from any
                            // touch point on it. For a 188 x 210 icon it is about 282.
                            float maxRippleRadius = (float) Math.sqrt(Math.pow(iconWidth, 2) + Math.pow(iconHeight, 2));

                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float animatedFraction = (float) animation.getAnimatedValue();

                                rippleEffectRadius = maxRippleRadius * animatedFraction;
                                // Shrinks the icon linearly to 90% over the ripple; it keeps that
                                // scale when the ripple ends.
                                pressScaleX = 1f - 0.1f * animatedFraction;
                                pressScaleY = 1f - 0.1f * animatedFraction;
                                invalidate();
                            }
                        });

                        rippleAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                setTouchable(true);

                                // If the finger lifted during the 150 ms ripple, the click fires
                                // here; otherwise ACTION_UP fires it later. Clearing pressActive
                                // keeps it to one click.
                                if (released && shieldClickListener != null) {
                                    shieldClickListener.onShieldClick();
                                    pressActive = false;
                                }

                                animationFinished = true;
                            }
                        });

                        rippleAnimator.setDuration(150);
                        rippleAnimator.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        released = true;
                        // Lifting at 80 ms leaves the click to the ripple's end at 150 ms. Lifting
                        // at 300 ms finds the ripple done, so the click happens here.
                        if (pressActive && animationFinished && shieldClickListener != null) {
                            shieldClickListener.onShieldClick();
                            pressActive = false;
                        }
                        break;
                    // A cancelled gesture ends the press without triggering the click.
                    case MotionEvent.ACTION_CANCEL:
                        released = false;
                        pressActive = false;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    private ShieldClickListener shieldClickListener;

    public interface ShieldClickListener {
        void onShieldClick();
    }

    /**
     * The three loops all run 2000 ms and restart forever; calling this again stops the old
     * animators before replacing the fields.
     */
    public final void startAnimations() {
        stopAnimations();
        ringDispersionAnimator = ValueAnimator.ofFloat(0, 1);
        ringDispersionAnimator.setDuration(2000);
        ringDispersionAnimator.addUpdateListener(new RingDiffusionUpdateListener(this));

        ringDispersionAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ringDispersionAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Identity interpolation makes the fraction equal to elapsed time, which the piecewise
        // ring timings rely on.
        ringDispersionAnimator.setInterpolator(new IdentityInterpolator());
        ringDispersionAnimator.start();

        tremorAnimator = ValueAnimator.ofFloat(0, 1.0f);
        tremorAnimator.setDuration(2000);
        tremorAnimator.addUpdateListener(new ShakeUpdateListener(this));

        tremorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tremorAnimator.setRepeatMode(ValueAnimator.RESTART);
        // With ShakeInterpolator only the first 26% of each cycle, about 520 ms, moves; the rest
        // holds still.
        tremorAnimator.setInterpolator(new ShakeInterpolator());
        tremorAnimator.start();

            //震动

        zoomAnimator = ValueAnimator.ofFloat(0, 1.0f);
        zoomAnimator.setDuration(2000);
        zoomAnimator.addUpdateListener(new PulseUpdateListener(this));

        zoomAnimator.setRepeatCount(ValueAnimator.INFINITE);
        zoomAnimator.setRepeatMode(ValueAnimator.RESTART);
        zoomAnimator.setInterpolator(new LinearInterpolator());
        zoomAnimator.start();

            //呼吸缩放
    }

    /**
     * Which loops were running at detach, so onAttachedToWindow restarts only those.
     */
    private boolean ringWasRunning;
    private boolean tremorWasRunning;
    private boolean zoomWasRunning;

    private void stopAnimations() {
        if (ringDispersionAnimator != null) {
            ringDispersionAnimator.cancel();
        }
        if (tremorAnimator != null) {
            tremorAnimator.cancel();
        }
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ringWasRunning && ringDispersionAnimator != null) {
            ringDispersionAnimator.start();
        }
        if (tremorWasRunning && tremorAnimator != null) {
            tremorAnimator.start();
        }
        if (zoomWasRunning && zoomAnimator != null) {
            zoomAnimator.start();
        }
        // Cleared so a later attach without a detach restarts nothing.
        ringWasRunning = tremorWasRunning = zoomWasRunning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopAnimations, since cancelling makes isRunning return false.
        ringWasRunning = ringDispersionAnimator != null && ringDispersionAnimator.isRunning();
        tremorWasRunning = tremorAnimator != null && tremorAnimator.isRunning();
        zoomWasRunning = zoomAnimator != null && zoomAnimator.isRunning();
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is rasterised once at size * 0.47 wide and 1.12 times as tall; for size 400
        // that is 188 x 210. It is not rebuilt on later size changes.
        if (iconBitmap == null) {
            iconWidth = (int) (size * 0.47f);
            iconHeight = (int) (iconWidth * 1.12f);

            Drawable drawable = getResources().getDrawable(R.drawable.gu);
            Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            drawable.draw(bitmapCanvas);
            iconBitmap = bitmap;
        }

        // Built once from the radius at the first draw, so later pulse changes do not move the
        // gradient.
        if(shader == null) {
            shader = new LinearGradient(radius, 0, radius, radius * 2, Color.parseColor("#24ffffff"), Color.parseColor("#00ffffff"), Shader.TileMode.MIRROR);
        }

        // First layer holds the disc, soft edge, rings and shadow. The shadow needs this layer so
        // that SRC_ATOP confines it to them.
        int saveCount = canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(size / 2, height / 2, radius, circlePaint);
        // Fifteen 1 px black circles outside the disc, with alpha 14 down to 0, form a soft edge
        // that fades outward.
        for (int i = 1; i <= 15; i++) {
            strokePaint.setAlpha(15 - i);
            canvas.drawCircle(size / 2, height / 2, radius + i, strokePaint);
        }

        outRingPaint.setStrokeWidth(outRingStrokeWidth);
        canvas.drawArc(outRingRectF, 0, 360, true, outRingPaint);
        // 以上为白色扩散圆环
        inRingPaint.setStrokeWidth(inRingStrokeWidth);
        canvas.drawArc(inRingRectF, 0, 360, true, inRingPaint);
        // 以上为内层扩散圆环
        canvas.translate(size / 2 + (iconWidth / 2 - DisplayUtils.dpToPx(1) + translateX) * pressScaleX * pulseScaleX, height / 2 - (iconHeight / 2 - iconHeight * 0.17f - height * 0.022f) * pressScaleY * pulseScaleY);
        // The origin was moved near the icon's right edge, following the shake and both scales.
        // Rotating 45° makes the shadow band run diagonally from that point.
        canvas.rotate(45);
        shishenDrawable.setBounds(0, 0, 1920, (int) (iconWidth * 1.07f * pressScaleX));
        // 以上为影子
        shishenDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        int saveCount1 = canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);
        // Outline ring inset by 1 dp so its 2 dp stroke stays inside the disc; the gradient
        // rectangle then shows only on that stroke.
        outlineRectF.set(size / 2 - radius + DisplayUtils.dpToPx(1), height / 2 - radius + DisplayUtils.dpToPx(1), size / 2 + radius - DisplayUtils.dpToPx(1), height / 2 + radius - DisplayUtils.dpToPx(1));
        canvas.drawArc(outlineRectF, 0, 360, true, outlineRectPaint);
        pictureRectPaint.setShader(shader);
        canvas.drawRect(size / 2 - radius, height / 2 - radius, size / 2 + radius, height / 2 + radius, pictureRectPaint);
        canvas.restoreToCount(saveCount1);

        int saveCount2 = canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);
        // Origin moves to just below the centre and follows the shake. Scaling here sizes the
        // icon, ripple and text together.
        canvas.translate(size / 2 + translateX, height / 2 + height * 0.022f);
        canvas.scale(pressScaleX * pulseScaleX, pressScaleY * pulseScaleY);

        canvas.drawBitmap(iconBitmap, -iconWidth / 2, -iconHeight / 2, null);
        // The ripple uses SRC_ATOP, so it only darkens icon pixels. The touch point is shifted to
        // be relative to the centre.
        canvas.drawCircle(rippleTouchX - size / 2, rippleTouchY - height / 2, rippleEffectRadius, rippleEffectPaint);

        // 以上为画盾牌

        canvas.translate(0, height * 0.0122f);
        canvas.drawText(titleText, 0, 0, titlePaint);

        // 以上为按钮文案
        canvas.translate(0, -height * 0.0146f);
        canvas.drawText(subtitleText, 0, DisplayUtils.dpToPx(24), secondaryPaint);
        canvas.restoreToCount(saveCount2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the offered width and height, whatever the measure mode.
        size = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        height = size;
        titlePaint.setTextSize(size * getResources().getFraction(R.fraction.a, 1, 1));
        // Uses integer half of size: size 400 gives 200 * 0.753 = 150.6, and a ring unit of 400 *
        // 0.0324 = 12.96.
        radius = size / 2 * 0.753f;
        ringStrokeUnitWidth = size * 0.0324f;
        setMeasuredDimension(size, height);
    }

    public void setOnShieldClickListener(ShieldClickListener listener) {
        this.shieldClickListener = listener;
    }

    public void setScanTextColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    /**
     * Checked only on ACTION_DOWN. The touch listener also clears it during each ripple and sets
     * it again when the ripple ends.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    // Interpolator

    private final class ShakeInterpolator implements Interpolator {

        /**
         * Shake curve as a fraction of the offset: -0.33 at 0.03, +0.33 at 0.06, -0.33 at 0.09,
         * +0.67 at 0.14, -0.34 at 0.19, back to 0 at 0.26, and 0 after that. With a 4 dp offset
         * the icon moves at most about 2.7 dp each way.
         */
        @Override
        public final float getInterpolation(float input) {
            float result = 0f;

            if (input > 0.26f) {
                return result;
            }

            if (input >= 0 && input <=0.03f) {
                result = -(input - 0) / 0.03f * 0.33f;
            } else if (input > 0.03f && input <= 0.06f) {
                result = -0.33f + (input - 0.03f) / 0.03f * 0.66f;
            } else if (input > 0.06f && input <= 0.09f) {
                result = 0.33f - (input - 0.06f) / 0.03f * 0.66f;
            } else if (input > 0.09f && input <= 0.14f) {
                result = -0.33f + (input - 0.09f) / 0.05f;
            } else if (input > 0.14f && input <= 0.19f) {
                result = 0.66f - (input - 0.14f) / 0.05f;
            } else if (input > 0.19f && input <= 0.26f) {
                result = -0.33f + (input - 0.19f) / 0.07f * 0.33f;
            }

            return result;
        }
    }

    private final class IdentityInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            return input;
        }
    }

    /**
     * Outer ring: from fraction 0 to 0.74 its rectangle grows from the disc's bounds to the view's
     * edges. Its stroke rises to ringStrokeUnitWidth at 0.37 and falls back to 0 by 0.74. After
     * 0.74 the rectangle is empty. The inner ring starts at 0.35 and follows the same pattern
     * until the cycle ends.
     */
    static final class RingDiffusionUpdateListener implements ValueAnimator.AnimatorUpdateListener{

        final SecurityDiffusionCircleView circleView;
        float rectBottom;
        float rectLeft;
        float rectRight;
        float rectTop;
        float mMaskRectLeft;
        float mMaskRectTop;
        float mMaskRectRight;
        float mMaskRectBottom;
        /**
         * 2 dp inset that keeps the inner ring's rectangle inside the view's edges.
         */
        float MASK_RING_WIDTH;

        RingDiffusionUpdateListener(SecurityDiffusionCircleView securityDiffusionCircleView) {
            circleView = securityDiffusionCircleView;
            MASK_RING_WIDTH = DisplayUtils.dpToPx(2);
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
            float animatedFraction = (float)updatedAnimation.getAnimatedValue();
            if(animatedFraction < 0.37F){
                circleView.outRingStrokeWidth = animatedFraction / 0.37F * circleView.ringStrokeUnitWidth;
            } else if(animatedFraction >= 0.37F && animatedFraction <= 0.74F){
                circleView.outRingStrokeWidth = (1.0F - (animatedFraction - 0.37F) / 0.37F) * circleView.ringStrokeUnitWidth;
            }
            if(animatedFraction <= 0.74F){
                // For size 400 and radius 150.6 the left edge moves from 49.4 at fraction 0 to 0
                // at 0.74, and the right edge from 350.6 to 400.
                rectLeft = ((float)(circleView.size / 2) - circleView.radius) * (1.0F - animatedFraction / 0.74F);
                rectTop = ((float)(circleView.height / 2) - circleView.radius) * (1.0F - animatedFraction / 0.74F);
                rectRight = ((float)(circleView.size / 2) + circleView.radius) + ((float)(circleView.size / 2) - circleView.radius) * (animatedFraction / 0.74F);
                rectBottom = ((float)(circleView.height / 2) + circleView.radius) + ((float)(circleView.height / 2) - circleView.radius) * (animatedFraction / 0.74F);
            } else{
                // An all-zero rectangle collapses the outer ring until the next cycle.
                rectLeft = rectTop = rectRight = rectBottom = 0.0F;
            }
            circleView.outRingRectF.set(rectLeft, rectTop, rectRight, rectBottom);
            if(animatedFraction >= 0.35F && animatedFraction < 0.675F){
                // Rises from 0 at 0.35 to one unit at 0.675, then falls back to 0 at 1.0.
                circleView.inRingStrokeWidth = (animatedFraction - 0.35F) / 0.325F * circleView.ringStrokeUnitWidth;
            } else if(animatedFraction >= 0.675F){
                circleView.inRingStrokeWidth = (1.0F - (animatedFraction - 0.675F) / 0.325F) * circleView.ringStrokeUnitWidth;
            }
            if(animatedFraction >= 0.35F){
                // The inner rectangle starts partly grown. In the example above, at 0.35 the left
                // edge is 2 dp + 49.4 * 0.65 ≈ 2 dp + 32.1, and it reaches 2 dp at 1.0.
                mMaskRectLeft = MASK_RING_WIDTH + ((float)(circleView.size / 2) - circleView.radius) * (1.0F - animatedFraction);
                mMaskRectTop = MASK_RING_WIDTH + ((float)(circleView.height / 2) - circleView.radius) * (1.0F - animatedFraction);
                mMaskRectRight = ((float)(circleView.size / 2) + circleView.radius) + ((float)(circleView.size / 2) - circleView.radius) * animatedFraction - MASK_RING_WIDTH;
                mMaskRectBottom = ((float)(circleView.height / 2) + circleView.radius) + ((float)(circleView.height / 2) - circleView.radius) * animatedFraction - MASK_RING_WIDTH;
            } else{
                mMaskRectLeft = mMaskRectTop = mMaskRectRight = mMaskRectBottom = 0.0F;
            }
            circleView.inRingRectF.set(mMaskRectLeft, mMaskRectTop, mMaskRectRight, mMaskRectBottom);
            circleView.invalidate();
        }
    }

    static final class ShakeUpdateListener implements  ValueAnimator.AnimatorUpdateListener{

        final SecurityDiffusionCircleView circleView;
        float mTranslateHorizontalDistance;

     ShakeUpdateListener(SecurityDiffusionCircleView securityDiffusionCircleView) {
            circleView = securityDiffusionCircleView;
            // 4 dp in pixels, using the application context's screen density.
            mTranslateHorizontalDistance = 4F * HSApplication.getContext().getResources().getDisplayMetrics().density;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
            circleView.translateX = mTranslateHorizontalDistance * (Float) updatedAnimation.getAnimatedValue();
            circleView.invalidate();
        }
    }

    static final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener{

        final SecurityDiffusionCircleView circleView;

        PulseUpdateListener(SecurityDiffusionCircleView securityDiffusionCircleView) {
            circleView = securityDiffusionCircleView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
            // Triangle wave: scale and radius rise 2% by fraction 0.5 and return to rest by 1. For
            // size 400 the radius peaks near 153.6.
            float animatedFraction = (float)updatedAnimation.getAnimatedValue();
            if(animatedFraction <= 0.5F){
                circleView.pulseScaleX = 1F + (animatedFraction / 0.5F) * 0.02F;
                circleView.pulseScaleY = 1F + (animatedFraction / 0.5F) * 0.02F;
                circleView.radius = (1F + (animatedFraction / 0.5F) * 0.02F) * circleView.size / 2F * 0.753F;
            } else{
                circleView.pulseScaleX = 1F + ((1F - animatedFraction) / 0.5F) * 0.02F;
                circleView.pulseScaleY = 1F + ((1F - animatedFraction) / 0.5F) * 0.02F;
                circleView.radius = (1F + ((1F - animatedFraction) / 0.5F) * 0.02F) * circleView.size / 2F * 0.753F;
            }
            circleView.invalidate();
        }
    }
}
