/*
 * Draws a square scanning badge: a disc with a rotating pie-shaped wedge and a diagonal shadow
 * strip, a gradient-tinted ring with a pulsing outer ring, and a center icon with a title and
 * subtitle. onMeasure fixes size, onSizeChanged derives the radius and wedge bounds from it, and
 * onDraw builds three offscreen layers from the fields. ScanAnimationRunnable writes startAngle,
 * sweepAngle and the outer ring fields and invalidates the view each frame. Once stopRequested is
 * set, the loop ends with a full closing sweep that calls the listener. EntryPreDrawListener hides
 * the text and enlarges the view before its first draw.
 */
package com.bridazo.test.main;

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
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralrilin.privacy.AppUtils;
import com.ralrilin.privacy.InterpolatorFactory;
import com.ralrilin.privacy.R;

public class SecurityCircleView extends View{

  Paint subtitlePaint;
  int size;
  float radius;
  float outerStrokeWidth;
  private float innerStrokeWidth;
  /**
   * Radius of the circle whose 6px stroke is erased from the second layer in onDraw.
   */
  public float cutRadius;

  /**
   * Bounds of the pulsing outer ring, centered on the origin; the pulse animator grows it from the
   * disc radius out to the view edge.
   */
  public RectF outerRingBounds;

  public Paint outerRingPaint;
  public Paint innerRingPaint;
  public Paint arcPaint;
  private Paint backgroundPaint;
  private Paint ringPaint;
  private RectF ringRect;
  private Paint shaderPaint;
  private Paint erasePaint;

  private RectF arcBounds;

  private LinearGradient gradient;
  /**
   * Wedge angles in degrees for drawArc, where 0 is three o'clock and positive angles run
   * clockwise, so -90 starts at the top.
   */
  public float startAngle;
  public float sweepAngle;
  public ValueAnimator finalAnimator;
  public ValueAnimator pulseAnimator;
  public AnimatorSet animatorSet;
  /**
   * Read when a scan cycle ends: false restarts the cycle, true plays finalAnimator instead.
   */
  public boolean stopRequested;

  /**
   * Alpha applied to the title on each draw; the subtitle alpha is kept on subtitlePaint instead.
   */
  int textAlpha;
  private String title;
  private String subtitle;

  private Handler handler;

  private RectF innerRingBounds;

  private Paint highlightPaint;
  private ShapeDrawable shadowDrawable;
  private float offsetX;
  private int iconWidth;
  private int iconHeight;
  int height;
  private boolean active;

  private Paint titlePaint;
  private Bitmap icon;

  public SecurityCircleView(Context context) {
    super(context);
    handler = new Handler();
    this.active = true;
    initPaints();
  }

  public SecurityCircleView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    handler = new Handler();
    this.active = true;
    initPaints();
  }

  public SecurityCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    handler = new Handler();
    this.active = true;
    initPaints();
  }

  public void setSecurityCircleViewListener(SecurityCircleViewListener securityCircleViewListener) {
    listener = securityCircleViewListener;
  }
  /**
   * Only the title color changes; the subtitle keeps its own fixed color.
   */
  public void setTextColor(int i) {
    titlePaint.setColor(i);
    invalidate();
  }

  /** Loops the scan sweep until stopRequested is set, then plays the closing sweep. */
  public void startScanAnimation() {
    // Runs on the caller's thread at once rather than being posted, so the animators are created
    // and started before this returns.
    new ScanAnimationRunnable(this).run();
  }

  public void setTouchable(boolean c) {
    touchable = c;
  }

  public void setCenterTextVisible(boolean b) {
    centerTextVisible = b;
  }

  /**
   * Extra scale factors multiplied into the onDraw transforms: the ring scale affects every layer,
   * the content scale only the shadow offset and the icon and text layer.
   */
  private float contentScaleX = 1.0f;
  private float contentScaleY = 1.0f;
  private float ringScaleX = 1.0f;
  private float ringScaleY = 1.0f;

  private int highlightColor = Color.parseColor("#32FFFFFF");
  private int backgroundColor = Color.parseColor("#20FFFFFF");

  /**
   * Highlight center in view coordinates; onDraw subtracts half the size to place it on the
   * centered canvas.
   */
  private float highlightX;
  private float highlightY;
  private float highlightRadius;
  private boolean touchable = true;
  private boolean centerTextVisible = true;

  private void initPaints() {
    shadowDrawable = new ShapeDrawable(new RectShape());
    shadowDrawable.getPaint().setColor(Color.parseColor("#30000000"));
    shadowDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(backgroundColor);

    ringPaint = new Paint();
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint
        .setStrokeWidth(AppUtils.dpToPx(2));
    ringPaint.setColor(Color.parseColor("#24ffffff"));
    ringRect = new RectF(0, 0, 0, 0);

    shaderPaint = new Paint();
    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    shaderPaint.setAntiAlias(true);

    outerRingPaint = new Paint();
    outerRingPaint.setAntiAlias(true);
    outerRingPaint.setStyle(Paint.Style.STROKE);
    outerRingBounds = new RectF(0, 0, 0, 0);
    outerRingPaint.setColor(Color.parseColor("#19FFFFFF"));

    innerRingPaint = new Paint();
    innerRingPaint.setAntiAlias(true);
    innerRingPaint.setStyle(Paint.Style.STROKE);
    innerRingBounds = new RectF(0, 0, 0, 0);
    innerRingPaint.setColor(Color.parseColor("#19FFFFFF"));

    titlePaint = new Paint();
    titlePaint.setAntiAlias(true);
    titlePaint.setTextAlign(Paint.Align.CENTER);
    titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
    // Color 0 is fully transparent, so the title stays invisible until setTextColor is called.
    titlePaint.setColor(0);
    title = getResources().getString(R.string.rd);
    textAlpha = 255;

    subtitlePaint = new Paint();
    subtitlePaint.setAntiAlias(true);
    subtitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.j6));
    subtitlePaint.setColor(Color.parseColor("#757575"));
    subtitlePaint.setTextAlign(Paint.Align.CENTER);
    subtitle = getResources().getString(R.string.rj);

    highlightPaint = new Paint();
    highlightPaint.setAntiAlias(true);
    highlightPaint.setColor(Color.parseColor("#14000000"));
    highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

    arcPaint = new Paint();
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.FILL);
    arcPaint.setColor(Color.parseColor("#32ffffff"));

    erasePaint = new Paint();
    erasePaint.setStyle(Paint.Style.STROKE);
    // Width is in raw pixels, not converted from dp like ringPaint.
    erasePaint.setStrokeWidth(6);
    // DST_OUT removes existing layer pixels wherever this paint draws.
    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    arcBounds = new RectF(0, 0, 0, 0);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (icon == null) {
      // Render the center icon drawable into a bitmap once, sized relative to the view
      iconWidth = (int) (0.47f * size);
      iconHeight = (int) (iconWidth * 1.12f);
      Drawable drawable = getResources().getDrawable(R.drawable.a2w);
      int width = iconWidth, height = iconHeight;
      // If size is still zero on the first draw, the bitmap is clamped to one pixel, since
      // createBitmap rejects zero dimensions.
      int w = width > 0 ? width : 1;
      int h = height > 0 ? height : 1;
      // An opacity other than OPAQUE keeps an alpha channel; a fully opaque drawable uses the
      // smaller RGB_565 format.
      Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
          Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
      Bitmap bitmap = Bitmap.createBitmap(w, h, config);
      Canvas iconCanvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, w, h);
      drawable.draw(iconCanvas);
      icon = bitmap;
    }

    // First layer: the disc, the scan wedge and a shadow strip, kept apart so the shadow's
    // SRC_ATOP blends only with these.
    canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);
    canvas.translate(size / 2, height / 2);
    canvas.scale(ringScaleX, ringScaleY);
    canvas.drawCircle(0,0, radius, backgroundPaint);

    // With useCenter set and a FILL paint, this draws a pie slice from the center spanning
    // startAngle to startAngle + sweepAngle.
    canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);

    // Moves the origin right by about half the icon width and up by part of the icon height, the
    // point where the shadow strip begins.
    canvas.translate(
        ((iconWidth / 2) - AppUtils.dpToPx(1) + offsetX) * contentScaleX,
        0 - ((iconHeight / 2) - (iconHeight * 0.17f) - (height * 0.022f)) * ringScaleY *contentScaleY);

    // Rotating 45 degrees clockwise makes the strip's 1920px length run down and to the right;
    // SRC_ATOP keeps only the parts that lie over disc and wedge pixels, so it never spills
    // outside the circle.
    canvas.rotate(45f);
    shadowDrawable.setBounds(0, 0, 1920, (int) (iconWidth * (1.07f) * contentScaleX));
    shadowDrawable.draw(canvas);
    canvas.restore();

    // Second layer: the decorative rings, kept separate so the SRC_IN and DST_OUT draws below
    // affect only them.
    canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);
    canvas.translate(size / 2, height / 2);
    canvas.scale(ringScaleX, ringScaleY);
    // ringRect is centered on the origin, as the canvas origin is already at the center, and so is
    // the gradient rectangle below.
    ringRect.set(-radius + AppUtils.dpToPx(1),
        -radius + AppUtils.dpToPx(1),
        radius - AppUtils.dpToPx(1),
        radius - AppUtils.dpToPx(1));
    canvas.drawArc(ringRect, 0, 360, true, ringPaint);

    // Built lazily on first draw from the radius known then; its line runs vertically from the
    // ring's top edge to its bottom edge.
    if (gradient == null) {
      gradient = new LinearGradient(radius, -radius, radius, radius,
          Color.parseColor("#24ffffff"),
          Color.parseColor("#00ffffff"),
          Shader.TileMode.MIRROR);
    }
    // SRC_IN keeps the gradient only where the ring stroke already has pixels, so the full
    // rectangle tints the ring and nothing else.
    shaderPaint.setShader(gradient);
    canvas.drawRect(-radius, -radius,
        radius, radius, shaderPaint);
    // Erases a 6px band at cutRadius from everything this layer holds at that radius.
    canvas.drawCircle(0, 0, cutRadius, erasePaint);

    outerRingPaint.setStrokeWidth(outerStrokeWidth);
    canvas.drawArc(outerRingBounds, 0, 360, true, outerRingPaint);
    innerRingPaint.setStrokeWidth(innerStrokeWidth);
    canvas.drawArc(innerRingBounds, 0, 360, true, innerRingPaint);
    canvas.restore();

    // Third layer: icon, highlight and text, shifted right by offsetX and down by 2.2% of the
    // height.
    canvas.saveLayer(0, 0, size, height, null, Canvas.ALL_SAVE_FLAG);
    canvas.translate((size / 2) + offsetX,
        (height / 2) + (height * 0.022f));
    canvas.scale(ringScaleX * contentScaleX, ringScaleY * contentScaleY);

    canvas.drawBitmap(icon, -iconWidth / 2, -iconHeight / 2, null);
    // SRC_ATOP limits the highlight to the icon pixels just drawn; subtracting half the size turns
    // view coordinates into offsets from the center.
    canvas.drawCircle(highlightX - (size / 2), highlightY - (height / 2), highlightRadius, highlightPaint);
    canvas.translate(0, (height * 0.0122f));

    if (centerTextVisible) {
      titlePaint.setAlpha(textAlpha);

      canvas.drawText(title, 0, 0, titlePaint);
      // The title baseline sits at the origin; the subtitle baseline ends up 24dp below it, less
      // 1.46% of the height.
      canvas.translate(0, -(height * 0.0146f));
      canvas.drawText(subtitle, 0, AppUtils.dpToPx(24), subtitlePaint);
    }
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Square view sized to the smaller of the two available dimensions
    size = (MeasureSpec.getSize(widthMeasureSpec) <
        MeasureSpec.getSize(heightMeasureSpec)) ?
        MeasureSpec.getSize(widthMeasureSpec) :
        MeasureSpec.getSize(heightMeasureSpec);
    // The MeasureSpec modes are ignored: with 1080 by 1920 available, size and height both become
    // 1080.
    height = size;
    setMeasuredDimension(size, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Text size follows size, which onMeasure has already set; w and h are not read.
    titlePaint.setTextSize(
        size * getResources().getFraction(R.fraction.an, 1, 1));
    // size / 2 is integer division before scaling: a size of 1080 gives 540 × 0.753 = 406.62, and
    // 1081 gives the same.
    radius = ((size /2) * 0.753f);
    // The wedge bounds match the disc, centered on the origin that onDraw moves to the view
    // center.
    arcBounds.set(-radius, -radius, radius, radius);
  }

  SecurityCircleViewListener listener;

  public interface SecurityCircleViewListener {
    void onFinished();
  }

  /**
   * Applied once before the first draw: it zeroes the text alpha and scales the view to 118%.
   */
  public static final class EntryPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
      final SecurityCircleView view;

      public EntryPreDrawListener(SecurityCircleView view) {
          this.view = view;
      }

      @Override
      public final boolean onPreDraw() {
          this.view.textAlpha = 0;
          this.view.subtitlePaint.setAlpha(0);
          this.view.setScaleX(1.18f);
          this.view.setScaleY(1.18f);
          // Removing itself leaves later frames untouched; returning false cancels the current
          // draw, so the view first appears with these values.
          this.view.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
      }
  }

  /**
   * Builds and starts the looping scan animation and the closing sweep, all writing straight into
   * the view's public fields.
   */
  public static final class ScanAnimationRunnable implements Runnable {
      final SecurityCircleView view;

      public ScanAnimationRunnable(SecurityCircleView view) {
          this.view = view;
      }

      public final void run() {
          // Resets the stop flag and wedge color, so a repeated call starts a fresh loop.
          view.stopRequested = false;
          view.arcPaint.setColor(Color.parseColor("#32ffffff"));
          ValueAnimator rotateAnimator = ValueAnimator.ofFloat(new float[] {0, 1});
          rotateAnimator.setDuration(1000);
          rotateAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
          rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              public final void onAnimationUpdate(ValueAnimator value) {
                  // Maps 0..1 to -90..270 degrees, a full clockwise turn starting at the top;
                  // values above 269 snap to 270, so 0.999 gives 269.64 and becomes 270.
                  view.startAngle = (float) value.getAnimatedValue() * 360f + -90f;
                  if (view.startAngle > 269) {
                      view.startAngle = 270;
                  }
                  // Only this animator invalidates; the sweep and pulse listeners rely on these
                  // redraws, since all of them run on the same 1000ms span.
                  view.invalidate();
              }
          });
          // The sweep grows to 126 degrees (0.35 × 360) in the first 363ms, then
          // sweepShrinkAnimator shrinks it to 0 over the next 637ms, so the pair lasts 1000ms like
          // rotateAnimator.
          ValueAnimator sweepGrowAnimator = ValueAnimator.ofFloat(new float[] {0f, 0.35f});
          sweepGrowAnimator.setDuration(363);
          sweepGrowAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
          sweepGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                  view.sweepAngle = 360 * (float) valueAnimator.getAnimatedValue();
              }
          });
          ValueAnimator sweepShrinkAnimator = ValueAnimator.ofFloat(new float[] {0.35f, 0});
          sweepShrinkAnimator.setStartDelay(363);
          sweepShrinkAnimator.setDuration(637);
          sweepShrinkAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
          sweepShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                  view.sweepAngle = 360 * (float) valueAnimator.getAnimatedValue();
              }
          });
          view.pulseAnimator = ValueAnimator.ofFloat(new float[] {0, 100});
          view.pulseAnimator.setDuration(1000);
          // Fixed from size at the time run is called; a size of 1080 gives 14.04px.
          final float strokeScale = view.size * 0.013f;
          view.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              float top;
              float bottom;
              float left;
              float right;

              public final void onAnimationUpdate(ValueAnimator animator) {
                  float tmp = (float) animator.getAnimatedValue() / 100f;
                  // Ring stroke grows during the first 30% of the pulse, then fades out
                  if (tmp <= 0.3) {
                      // At tmp 0.3 the width reaches 0.99 × strokeScale and the alpha 114; the
                      // second branch starts at 1.001 × strokeScale and 115, so the halves meet,
                      // and both reach 0 at tmp 1.
                      view.outerStrokeWidth = 3.3f * tmp * strokeScale;
                      view.outerRingPaint.setAlpha((int) (30 + 283 * tmp));
                  } else if (tmp > 0.3f) {
                      view.outerStrokeWidth = strokeScale * (1 - tmp) * 1.43f;
                      view.outerRingPaint.setAlpha((int) (115 * (1 - tmp) * 1.43f));
                  }
                  // The outer ring bounds grow from the disc radius out to the view edge over the
                  // pulse.
                  left = (-view.radius) - ((((view.size / 2) - view.radius)) * tmp);
                  // With size 1080 and radius 406.62, tmp 0.5 gives left -473.31 and right 473.31.
                  top = (-view.radius) - (((view.height / 2) - view.radius)) * tmp;
                  right = view.radius + (((view.size / 2) - view.radius)) * tmp;
                  bottom = view.radius + ((view.height / 2) - view.radius) * tmp;
                  view.outerRingBounds.set(left, top, right, bottom);
              }
          });

          // All four animators start together, and the set ends with the longest, after 1000ms.
          view.animatorSet = new AnimatorSet();
          AnimatorSet.Builder builder = view.animatorSet.play(rotateAnimator).with(sweepGrowAnimator);
          builder.with(sweepShrinkAnimator);
          builder.with(view.pulseAnimator);
          view.animatorSet.addListener(new AnimatorListenerAdapter() {
              public final void onAnimationEnd(Animator animator) {
                  view.sweepAngle = 0;
                  view.startAngle = -90;
                  if (!view.stopRequested) {
                      // A detached view is not restarted here; the attach listener below restarts
                      // it. The 100ms delay then applies to every later cycle, leaving a short
                      // pause between sweeps.
                      if (view.isAttachedToWindow()) {
                          view.animatorSet.setStartDelay(100);
                          view.animatorSet.start();
                      }
                  } else {
                      // finalAnimator is assigned later in run, but that happens before any cycle
                      // can end, so it exists here.
                      view.finalAnimator.start();
                      // Removing the listeners before cancel keeps any further end callback from
                      // reaching this handler.
                      view.animatorSet.removeAllListeners();
                      view.animatorSet.cancel();
                  }
              }
          });
          view.animatorSet.start();
          // Restarts a loop that stopped because the view was detached when a cycle ended.
          view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
              public final void onViewAttachedToWindow(View v) {
                  if (!view.stopRequested && !view.animatorSet.isStarted()) {
                      view.animatorSet.start();
                  }
              }

              public final void onViewDetachedFromWindow(View v) {
              }
          });

          view.finalAnimator = ValueAnimator.ofFloat(new float[] {0, 1});
          view.finalAnimator.setDuration(1040);
          view.finalAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
          view.finalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                  float tmp = (float) valueAnimator.getAnimatedValue();
                  // The set's end listener has already reset startAngle to -90, so the wedge grows
                  // clockwise from the top to a full disc over 1040ms.
                  view.sweepAngle = 360 * tmp;
                  view.invalidate();
              }
          });
          view.finalAnimator.addListener(new AnimatorListenerAdapter() {
              public final void onAnimationEnd(Animator animator) {
                  // A listener must have been set with setSecurityCircleViewListener before this
                  // point; a null listener throws NullPointerException here.
                  view.listener.onFinished();
              }
          });
      }
  }
}
