/*
 * Draws and animates a square circular button: a translucent disc with a rotating scan wedge, a
 * gradient border, a pulsing inner ring, and a centred icon with two lines of text. onMeasure
 * fixes a square size, onSizeChanged derives the radius and text size from it, and onDraw paints
 * three offscreen layers whose Porter-Duff paints combine only with pixels already drawn in that
 * layer. Running ScanAnimationRunnable starts a scan: an AnimatorSet writes startAngle, sweepAngle
 * and the inner-ring fields, and ScanCycleListener either replays it or, once paused is true,
 * starts endAnimator, whose end calls the listener. A touch inside the disc plays a short
 * shrink-and-ripple and calls the listener once both the ripple has ended and the finger has
 * lifted. reset() cancels the scan, press and end animators and restores the idle state.
 */
package com.bridazo.test.main.mainpager.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bridazo.test.utils.NetworkUtils2;
import com.ralrilin.privacy.R;

public class SecurityCircleView extends View {
    /**
     * Circle radius as a fraction of half the view size; with viewSize 400 the disc radius is 200
     * * 0.753 = 150.6 px.
     */
    private static final float END_RADIUS = 0.753f;
    /**
     * Alpha forced onto the primary text on every draw, replacing whatever alpha the colour from
     * setTextColor carried.
     */
    int centerTextAlpha;
    /**
     * Read by ScanCycleListener when a scan cycle ends: false replays the cycle, true hands over
     * to endAnimator. ScanAnimationRunnable clears it.
     */
    boolean paused;
    Paint arcPaint;
    AnimatorSet animatorSet;
    /**
     * Radius of the 6 px stroke circle drawn with DST_OUT, which cuts a ring out of the border
     * layer; reset sets it to 0.
     */
    float clearRadius;
    SecurityCircleListener listener;
    Paint outerRingPaint;
    ValueAnimator progressAnimator;
    RectF innerRingRect;
    Paint backgroundPaint;
    /**
     * Disc radius, recomputed from viewSize by onSizeChanged, reset and each press; arcBounds is
     * always set to plus or minus this value in the same places.
     */
    float radius;
    /**
     * Wedge width in degrees; reset gives 360 with startAngle -90, a full disc, while a scan cycle
     * grows it from 0.
     */
    float sweepAngle;
    Paint innerRingPaint;
    float startAngle;
    ValueAnimator secondaryAnimator;
    int viewHeight;
    Paint subTextPaint;
    int viewSize;
    ValueAnimator endAnimator;
    private RectF outerRingRect;
    private float outerRingStrokeWidth;
    float innerRingStrokeWidth;
    private ValueAnimator scaleAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator sweepAnimator;
    private ShapeDrawable shadowDrawable;
    private Paint borderPaint;
    private RectF borderRect;
    private Paint gradientFillPaint;
    private LinearGradient gradient;
    /**
     * Press shrink factor applied to all three layers: 1 at rest and 0.9 when the 150 ms ripple
     * reaches its end.
     */
    private float pulseScaleX = 1.0F;
    private float pulseScaleY = 1.0F;
    /**
     * Touch point in view coordinates; onDraw subtracts half the view size to place the ripple
     * relative to the centred origin.
     */
    private float touchX;
    private float touchY;
    private Bitmap iconBitmap;
    private ValueAnimator pulseAnimator;
    /**
     * Gate for ACTION_DOWN; a press clears it and the ripple's end sets it again, so presses
     * cannot overlap.
     */
    private boolean touchable = true;
    private Paint clearPaint;
    private RectF arcBounds;
    private Paint centerTextPaint;
    private String primaryText;
    private String secondaryText;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Horizontal shift and scale of the icon and text layer; each press and reset put them back to
     * 0 and 1.
     */
    private float contentOffsetX;
    private float contentScaleX = 1.0F;
    private float contentScaleY = 1.0F;
    private ValueAnimator fadeAnimator;
    private boolean finished;
    private boolean centerTextVisible = true;
    private ValueAnimator releaseAnimator;
    int arcColor = Color.parseColor("#32FFFFFF");
    private int rippleColor = Color.parseColor("#20FFFFFF");
    private ValueAnimator touchRippleAnimator;
    private float rippleRadius;
    private Paint ripplePaint;
    /**
     * Callbacks and messages posted on this handler are dropped by reset().
     */
    private Handler handler = new Handler();
    /**
     * Must be true for a finished press to reach the listener.
     */
    private boolean notifyOnEnd = true;
    private float ringWidth;

    /**
     * All three constructors run initialize(), so paints and rects exist before any measure, touch
     * or draw.
     */
    public SecurityCircleView(Context context) {
        super(context);
        initialize();
    }

    public SecurityCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SecurityCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Creates every paint and rect plus the touch listener; onDraw, the touch code and the
     * animators dereference them without null checks, so this must run from each constructor.
     */
    private void initialize() {
        shadowDrawable = new ShapeDrawable(new RectShape());
        shadowDrawable.getPaint().setColor(Color.parseColor("#30000000"));
        // SRC_ATOP lets the shadow band darken only pixels already in the first layer, the disc
        // and wedge, so its oversized 1920 px width never shows outside the circle.
        shadowDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(rippleColor);
        //白色边框
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(NetworkUtils2.dpToPx(2));
        borderPaint.setColor(Color.parseColor("#24ffffff"));
        borderRect = new RectF(0, 0, 0, 0);
        //垂直渐变叠加
        gradientFillPaint = new Paint();
        // SRC_IN keeps the gradient only where the border stroke was just drawn, so the border
        // fades from more opaque at the top to clear at the bottom.
        gradientFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientFillPaint.setAntiAlias(true);
        //内环
        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingRect = new RectF(0, 0, 0, 0);
        innerRingPaint.setColor(Color.parseColor("#19FFFFFF"));
        //外环
        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingRect = new RectF(0, 0, 0, 0);
        outerRingPaint.setColor(Color.parseColor("#19FFFFFF"));
        //主文案
        centerTextPaint = new Paint();
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf");
        centerTextPaint.setTypeface(tf);
        // Paint.setAlpha keeps RGB and replaces alpha, and centerTextAlpha starts at 255, so with
        // this default the primary text draws as opaque black until setTextColor supplies RGB.
        centerTextPaint.setColor(Color.TRANSPARENT);
        primaryText = getResources().getString(R.string.um);
        centerTextAlpha = 255;
        //次级文案
        subTextPaint = new Paint();
        subTextPaint.setAntiAlias(true);
        subTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lf));
        subTextPaint.setColor(Color.parseColor("#757575"));
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        secondaryText = getResources().getString(R.string.us);
        //touch反馈
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(Color.parseColor("#14000000"));
        // SRC_ATOP restricts the press ripple to the icon bitmap's pixels in the third layer.
        ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        //touch监听
        setOnTouchListener(new OnTouchListener() {
            // released is set once the finger lifts or the gesture is cancelled; tracking marks a
            // press that began inside the disc and has not yet notified; cancelled is set when the
            // ripple animation ends.
            boolean released;
            boolean tracking;
            boolean cancelled;

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                double distance;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Distance from the view centre, where integer halving takes 200 as the
                        // centre for a viewSize of 401. Downs outside the disc, or while a ripple
                        // plays, are consumed but ignored.
                        distance = Math.sqrt(Math.pow(motionEvent.getX() - viewSize / 2, 2) + Math.pow(motionEvent.getY() - viewHeight / 2, 2));
                        if (!touchable || distance > radius) {
                            return true;
                        }
                        tracking = true;
                        released = false;
                        cancelled = false;

                        setTouchable(false);
                        // Running ripple, pulse, sweep, fade, scale and shrink animators are
                        // cancelled with their listeners removed first, so none of their end
                        // callbacks run; the scan set keeps running.
                        if (touchRippleAnimator != null && touchRippleAnimator.isRunning()) {
                            touchRippleAnimator.removeAllListeners();
                            touchRippleAnimator.cancel();
                            contentOffsetX = 0;
                            invalidate();
                        }
                        if (pulseAnimator != null && pulseAnimator.isRunning()) {
                            pulseAnimator.removeAllListeners();
                            pulseAnimator.cancel();
                        }
                        if (sweepAnimator != null && sweepAnimator.isRunning()) {
                            sweepAnimator.removeAllListeners();
                            sweepAnimator.cancel();
                        }
                        if (fadeAnimator != null && fadeAnimator.isRunning()) {
                            fadeAnimator.removeAllListeners();
                            fadeAnimator.cancel();
                        }
                        if (scaleAnimator != null && scaleAnimator.isRunning()) {
                            scaleAnimator.removeAllListeners();
                            scaleAnimator.cancel();
                        }
                        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                            shrinkAnimator.removeAllListeners();
                            shrinkAnimator.cancel();
                        }
                        contentScaleY = 1.0f;
                        contentScaleX = 1.0f;
                        radius = (viewSize / 2) * END_RADIUS;
                        arcBounds.set(-radius, -radius, radius, radius);
                        invalidate();
                        if (releaseAnimator != null && releaseAnimator.isRunning()) {
                            releaseAnimator.removeAllListeners();
                            releaseAnimator.cancel();
                            contentScaleY = 1.0f;
                            contentScaleX = 1.0f;
                            radius = (viewSize / 2) * END_RADIUS;
                            arcBounds.set(-radius, -radius, radius, radius);
                            invalidate();
                        }
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        touchRippleAnimator = rippleAnimator;
                        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            // Final ripple radius is the bitmap diagonal, so from any point inside
                            // the icon the ripple covers all of it; a 188 x 210 bitmap gives about
                            // 282 px.
                            float startRadius = (float) Math.sqrt(Math.pow(bitmapWidth, 2) + Math.pow(bitmapHeight, 2));

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float progress = (float) animation.getAnimatedValue();
                                rippleRadius = startRadius * progress;
                                // Scale is 1 - 0.1 * value, so an animated value of 0.5 gives 0.95
                                // and the end gives 0.9.
                                pulseScaleX = 1.0f - 0.1f * progress;
                                pulseScaleY = 1.0f - 0.1f * progress;
                                invalidate();
                            }
                        });
                        rippleAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setTouchable(true);
                                if (released) {
                                    restorePress();
                                    if (listener != null && notifyOnEnd) {
                                        tracking = false;
                                        listener.onFinished();
                                    }
                                }
                                cancelled = true;
                            }
                        });
                        rippleAnimator.setDuration(150);
                        rippleAnimator.start();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        released = true;
                        // Notifies only when this press started inside the disc and its ripple has
                        // already ended; clearing tracking stops a second call for the same press.
                        if (tracking && cancelled) {
                            restorePress();
                            if (listener != null && notifyOnEnd) {
                                tracking = false;
                                listener.onFinished();
                            }
                        }
                        break;
                    }
                    // Resets the press scale and, by clearing tracking, keeps a later ACTION_UP
                    // from notifying; no invalidate is issued, so the scale shows on the next
                    // redraw.
                    case MotionEvent.ACTION_CANCEL:
                        pulseScaleX = 1.0f;
                        pulseScaleY = 1.0f;
                        released = true;
                        tracking = false;
                        break;
                }
                // Every event is consumed, so the view keeps receiving the rest of a gesture even
                // when it ignored the down.
                return true;
            }
        });
        //扫描进度条
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        // FILL with useCenter in onDraw makes the scan arc a pie wedge from the centre.
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#32ffffff"));
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(6.0f);
        // DST_OUT with a 6 px stroke erases a ring from whatever the border layer holds at
        // clearRadius.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        arcBounds = new RectF(0, 0, 0, 0);
    }

    /**
     * Returns the view to its idle look: each animator has its listeners removed before cancel so
     * no end callback fires, such as ScanCycleListener restarting the scan or EndAnimatorListener
     * notifying, and the angles and geometry go back to a full resting disc.
     */
    public final void reset() {
        handler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            // The ring rects are collapsed only once a scan has been built, since progressAnimator
            // is what sizes the inner one.
            innerRingRect.set(0, 0, 0, 0);
            outerRingRect.set(0, 0, 0, 0);
        }
        if (touchRippleAnimator != null) {
            // A press interrupted mid-ripple would otherwise leave touchable false, because the
            // ripple end listener that re-enables it is removed just below.
            if (touchRippleAnimator.isRunning()) {
                touchable = true;
            }
            touchRippleAnimator.removeAllListeners();
            touchRippleAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        if (sweepAnimator != null) {
            sweepAnimator.removeAllListeners();
            sweepAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (endAnimator != null) {
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.removeAllListeners();
            shrinkAnimator.cancel();
        }
        if (releaseAnimator != null) {
            releaseAnimator.removeAllListeners();
            releaseAnimator.cancel();
        }
        finished = false;
        // A start of -90 with a 360 sweep draws the wedge as a full disc beginning at 12 o'clock.
        startAngle = -90.0f;
        sweepAngle = 360.0f;
        clearRadius = 0;
        pulseScaleY = 1.0f;
        pulseScaleX = 1.0f;
        rippleRadius = 0;
        contentOffsetX = 0;
        contentScaleY = 1.0f;
        contentScaleX = 1.0f;
        // Integer halving first: viewSize 400 gives 200 * 0.753 = 150.6.
        radius = (viewSize / 2) * END_RADIUS;
        arcBounds.set(0 - radius, 0 - radius, 0 + radius, 0 + radius);
        invalidate();
    }

    /**
     * Ends the press feedback by dropping the 0.9 shrink and hiding the ripple.
     */
    private void restorePress() {
        pulseScaleX = 1.0f;
        pulseScaleY = 1.0f;
        rippleRadius = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon bitmap is built once, sized from viewSize at the first draw; viewSize 400 gives
        // 188 x 210 px, and a later size change keeps that bitmap.
        if (iconBitmap == null) {
            bitmapWidth = (int) (viewSize * 0.47f);
            bitmapHeight = (int) (bitmapWidth * 1.12f);
            Drawable drawable = getResources().getDrawable(R.drawable.a_w);
            int width = bitmapWidth;
            int height = bitmapHeight;
            // Opaque drawables need no alpha and use the 16-bit RGB_565 config; others get
            // ARGB_8888.
            Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // Bitmap.createBitmap rejects sizes of zero or less, which occur if a draw happens
            // while viewSize is 0.
            if (width <= 0) {
                width = 1;
            }

            if (height <= 0) {
                height = 1;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas newCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(newCanvas);
            iconBitmap = bitmap;
        }
        //阴影
        int shadowSaveLayer = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // Origin moves to the centre so the disc, the wedge and arcBounds are all expressed as
        // plus or minus radius.
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(pulseScaleX, pulseScaleY);
        canvas.drawCircle(0, 0, radius, backgroundPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        // Moves up and to the right of the centre, with x following content scale and offset, then
        // rotates 45 degrees, so the shadow rect extends diagonally down and right from that
        // point; its thickness follows bitmap width and contentScaleX.
        canvas.translate(contentScaleX * (bitmapWidth / 2 - NetworkUtils2.dpToPx(1) + contentOffsetX),
                0 - contentScaleY * pulseScaleY * (bitmapHeight / 2 - bitmapHeight * 0.17f - viewHeight * 0.022f));
        canvas.rotate(45.0f);
        shadowDrawable.setBounds(0, 0, 1920, (int) (bitmapWidth * 1.07f * contentScaleX));
        shadowDrawable.draw(canvas);
        canvas.restoreToCount(shadowSaveLayer);
        //边框
        int border = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(pulseScaleX, pulseScaleY);
        // Coordinates here are relative to the translated centre; they must stay in step with the
        // gradient rect below.
        borderRect.set(-radius + NetworkUtils2.dpToPx(1), -radius + NetworkUtils2.dpToPx(1),
                radius - NetworkUtils2.dpToPx(1), radius - NetworkUtils2.dpToPx(1));
        canvas.drawArc(borderRect, 0, 360, true, borderPaint);
        // Created on the first draw from the radius at that moment and reused afterwards.
        if (gradient == null) {
            gradient = new LinearGradient(0, -radius, 0, radius,
                    Color.parseColor("#24ffffff"), Color.parseColor("#00ffffff"), Shader.TileMode.MIRROR);
        }
        gradientFillPaint.setShader(gradient);
        canvas.drawRect(-radius, -radius, radius, radius, gradientFillPaint);
        // Erases inside this layer only, so the disc in the first layer stays intact; the border
        // and gradient drawn before are cut, the rings drawn after are not.
        canvas.drawCircle(0, 0, clearRadius, clearPaint);
        //圈圈
        innerRingPaint.setStrokeWidth(innerRingStrokeWidth);
        canvas.drawArc(innerRingRect, 0, 360, true, innerRingPaint);
        outerRingPaint.setStrokeWidth(outerRingStrokeWidth);
        canvas.drawArc(outerRingRect, 0, 360, true, outerRingPaint);
        canvas.restoreToCount(border);
        //文案
        int finalSaveLayer = canvas.saveLayer(0, 0, viewSize, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // Content centre sits 2.2% of the height below the view centre, shifted by contentOffsetX;
        // the scale combines content scale with the press shrink.
        canvas.translate(viewSize / 2 + contentOffsetX, viewHeight / 2 + viewHeight * 0.022f);
        canvas.scale(contentScaleX * pulseScaleX, contentScaleY * pulseScaleY);
        canvas.drawBitmap(iconBitmap, -bitmapWidth / 2, -bitmapHeight / 2, null);
        // touchX and touchY are in view coordinates, so half the view size is subtracted to match
        // this layer's centred origin.
        canvas.drawCircle(touchX - viewSize / 2, touchY - viewHeight / 2, rippleRadius, ripplePaint);
        canvas.translate(0, viewHeight * 0.0122f);
        if (centerTextVisible) {
            // setAlpha keeps the paint's RGB and replaces its alpha, so centerTextAlpha decides
            // visibility regardless of the alpha given to setTextColor.
            centerTextPaint.setAlpha(centerTextAlpha);
            canvas.drawText(primaryText, 0, 0, centerTextPaint);
            // Relative to the primary baseline, the secondary text's baseline lands 24 dp lower
            // minus 1.46% of the height.
            canvas.translate(0, -viewHeight * 0.0146f);
            canvas.drawText(secondaryText, 0, NetworkUtils2.dpToPx(24), subTextPaint);
        }
        canvas.restoreToCount(finalSaveLayer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller spec size whatever the mode and forces a square; a 1080 x 600 spec
        // measures as 600 x 600.
        viewSize = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ?
                MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewSize;
        setMeasuredDimension(viewSize, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses viewSize from onMeasure rather than w, relying on the square size measured just
        // before.
        centerTextPaint.setTextSize(viewSize * getResources().getFraction(R.fraction.bf, 1, 1));
        radius = (viewSize / 2) * END_RADIUS;
        ringWidth = viewSize * 0.0324f;
        arcBounds.set(-radius, -radius, radius, radius);
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setCenterTextVisible(boolean visible) {
        centerTextVisible = visible;
    }

    public void setSecurityCircleViewListener(SecurityCircleListener listener) {
        this.listener = listener;
    }

    /**
     * Only the RGB of color shows, since its alpha is replaced by centerTextAlpha when drawing.
     */
    public void setTextColor(int color) {
        centerTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Only gates new presses; a ripple already playing continues and sets this back to true when
     * it ends.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Called when a press completes and when the end sweep finishes.
     */
    public interface SecurityCircleListener {
        void onFinished();
    }

    /**
     * Attached to endAnimator; it calls the listener without a null check, so
     * setSecurityCircleViewListener must have been called before the end sweep completes.
     */
    static final class EndAnimatorListener extends AnimatorListenerAdapter {
        final SecurityCircleView view;

        EndAnimatorListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            view.listener.onFinished();
        }
    }

    /**
     * When attached, it hides both texts and enlarges the view to 1.18x before a frame, removes
     * itself so it runs once, and returns false to skip that drawing pass so the next frame
     * already shows these values.
     */
    static final class EntryPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        final SecurityCircleView view;

        EntryPreDrawListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final boolean onPreDraw() {
            view.centerTextAlpha = 0;
            view.subTextPaint.setAlpha(0);
            view.setScaleX(1.18f);
            view.setScaleY(1.18f);
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
        }
    }

    /**
     * Builds and starts one scan cycle and prepares endAnimator for later. The four animators in
     * animatorSet start together and last 1000 ms: the wedge start turns a full circle while its
     * width grows to 126 degrees over the first 363 ms and closes again over the remaining 637,
     * and progressAnimator pulses the inner ring.
     */
    static final class ScanAnimationRunnable implements Runnable {
        final SecurityCircleView view;

        ScanAnimationRunnable(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void run() {
            SecurityCircleView view = this.view;
            // Cleared at the start so cycles repeat until paused is set again.
            view.paused = false;
            view.arcPaint.setColor(Color.parseColor("#32ffffff"));
            ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            startAngleAnimator.setDuration(1000);
            startAngleAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
            startAngleAnimator.addUpdateListener(new StartAngleUpdateListener(view));
            ValueAnimator innerRingAnimator = ValueAnimator.ofFloat(0.0f, 0.35f);
            innerRingAnimator.setDuration(363);
            innerRingAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
            innerRingAnimator.addUpdateListener(new SweepGrowUpdateListener(view));
            ValueAnimator secondaryAnimator = ValueAnimator.ofFloat(0.35f, 0.0f);
            secondaryAnimator.setStartDelay(363);
            secondaryAnimator.setDuration(637);
            secondaryAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
            secondaryAnimator.addUpdateListener(new SweepShrinkUpdateListener(view));
            // Kept in a field so reset can cancel it and collapse the ring rects.
            view.progressAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
            view.progressAnimator.setDuration(1000);
            // Peak inner-ring stroke of 1.3% of the view size, 5.2 px at viewSize 400.
            float originStrokeWidth = view.viewSize * 0.013f;
            view.progressAnimator.addUpdateListener(new RingPulseUpdateListener(view, originStrokeWidth));
            view.animatorSet = new AnimatorSet();
            view.animatorSet.play(startAngleAnimator).
                    with(innerRingAnimator).
                    with(secondaryAnimator).
                    with(view.progressAnimator);
            view.animatorSet.addListener(new ScanCycleListener(view));
            view.animatorSet.start();
            // Plays after a paused cycle ends: the wedge grows from 0 to a full 360 degrees over
            // 1040 ms and then notifies the listener.
            view.endAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            view.endAnimator.setDuration(1040);
            view.endAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
            view.endAnimator.addUpdateListener(new EndSweepUpdateListener(view));
            view.endAnimator.addListener(new EndAnimatorListener(view));
        }
    }

    /**
     * Turns the wedge start from -90 to 270 degrees; values past 269 snap to 270, so progress
     * 0.999 gives 269.64 and draws at 270. Its invalidate also repaints the sweep changes from the
     * grow and shrink listeners, which do not invalidate themselves.
     */
    static final class StartAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityCircleView view;

        StartAngleUpdateListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            view.startAngle = -90.0f + 360.0f * progress;
            if (view.startAngle > 269.0f) {
                view.startAngle = 270.0f;
            }
            view.invalidate();
        }
    }

    /**
     * Maps 0 to 0.35 onto a sweep of 0 to 126 degrees during the first 363 ms.
     */
    static final class SweepGrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityCircleView view;

        SweepGrowUpdateListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            view.sweepAngle = 360.0f * progress;
        }
    }

    /**
     * Runs after a 363 ms delay and maps 0.35 back to 0, so the wedge closes to 0 degrees as the
     * cycle ends.
     */
    static final class SweepShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityCircleView view;

        SweepShrinkUpdateListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            view.sweepAngle = 360.0f * progress;
        }
    }

    /**
     * Drives the inner ring from progress 0 to 1: stroke and alpha rise linearly to about step and
     * 115 at 0.3, then fall to 0 at 1, while the ring rect grows from the disc edge to the view
     * edge. At 0.3 the rising branch gives 0.99 step and alpha 114 and the falling one about 1.00
     * step and 115, so the pulse shows no jump.
     */
    static final class RingPulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        float rectLeft;
        float rectTop;
        float rectRight;
        float rectBottom;
        final SecurityCircleView view;
        final float step;

        RingPulseUpdateListener(SecurityCircleView view, float originStrokeWidth) {
            this.view = view;
            this.step = originStrokeWidth;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = ((float) animation.getAnimatedValue()) / 100.0f;
            if (progress <= 0.3) {
                view.innerRingStrokeWidth = 3.3f * progress * step;
                view.innerRingPaint.setAlpha((int) (30.0f + 283.0f * progress));
            } else if (progress > 0.3f) {
                float future = 1.0f - progress;
                view.innerRingStrokeWidth = step * future * 1.43f;
                view.innerRingPaint.setAlpha((int) (115.0f * future * 1.43f));
            }
            // Each edge moves from plus or minus radius to plus or minus half the view; with
            // viewSize 400 and radius 150.6, progress 0.5 gives left = -150.6 - 49.4 * 0.5 =
            // -175.3.
            rectLeft = -view.radius - (view.viewSize / 2 - view.radius) * progress;
            rectTop = -view.radius - (view.viewHeight / 2 - view.radius) * progress;
            rectRight = view.radius + (view.viewSize / 2 - view.radius) * progress;
            rectBottom = view.radius + (view.viewHeight / 2 - view.radius) * progress;
            view.innerRingRect.set(rectLeft, rectTop, rectRight, rectBottom);
        }
    }

    static final class ScanCycleListener extends AnimatorListenerAdapter {
        final SecurityCircleView view;

        ScanCycleListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // Angles are reset on both paths so a replay starts from a closed wedge at 12 o'clock
            // and the end sweep grows from the top.
            view.sweepAngle = 0;
            view.startAngle = -90.0f;
            if (!view.paused) {
                // The 100 ms delay spaces consecutive cycles; the set is reused with its children
                // and listeners intact.
                view.animatorSet.setStartDelay(100);
                view.animatorSet.start();
            } else {
                // Listeners are removed before cancel so the finished set can no longer call this
                // listener and restart the scan.
                view.endAnimator.start();
                view.animatorSet.removeAllListeners();
                view.animatorSet.cancel();
            }
        }
    }

    static final class EndSweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final SecurityCircleView view;

        EndSweepUpdateListener(SecurityCircleView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // Runs alone, so unlike the scan's sweep listeners it invalidates itself; startAngle
            // was left at -90, so the wedge fills clockwise from 12 o'clock to a full disc.
            float progress = (float) animation.getAnimatedValue();
            view.sweepAngle = 360.0f * progress;
            view.invalidate();
        }
    }
}
