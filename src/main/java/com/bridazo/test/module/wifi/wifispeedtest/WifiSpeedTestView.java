/*
 * Draws a speed dial: a background disc, nine labelled ticks spread over 240 degrees, four stacked
 * icons, the speed as a number and unit, a caption, a needle path rotated according to wifiSpeed,
 * and a ring drawn with pulseRadius. Its package-visible fields are shared with the
 * WifiSpeedTestView$N listener classes, which change offsets, speed text or alpha and then
 * invalidate. When the reveal animation ends, markAnimationFinished runs and startIconPulse(false)
 * begins, and the first icon step of each cycle starts the ring pulse. The icon cycle restarts
 * itself until stopIconPulse or stopAnimations removes the listeners and cancels.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapConverter;
import com.ralrilin.privacy.PathInterpolators;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.NetworkSpeedFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WifiSpeedTestView
  extends View
{
  // dial steps in megabits per second
  private static final float[] speedSteps = { 0.0F, 0.5F, 1.0F, 2.0F, 4.0F, 6.0F, 10.0F, 40.0F, 100.0F };
  /**
   * Length in pixels of each tick, drawn inward from the dial edge.
   */
  private static final int tickLength = BitmapConverter.dpToPx(10);
  /**
   * Index 0 is the main icon, drawn above the needle path. Indices 1 to 3 are drawn beneath it and
   * pulse one after another.
   */
  private static final int[] iconResIds = { R.drawable.a5k, R.drawable.a5l, R.drawable.a5m, R.drawable.a5n };
  Paint arcPaint;
  Path arcPath;
  private Paint backgroundPaint;
  int iconHeight;
  private int iconWidth;
  /**
   * Pixels by which every icon is lifted above the center, set by WifiSpeedTestView$3.
   */
  float iconOffset;
  /**
   * Dial radius, set in onSizeChanged to 0.85 of half the width; a 400 px wide view gives 170 px.
   */
  float radius;
  Paint speedUnitPaint;
  Paint speedValuePaint;
  private Paint tickPaint;
  int viewHeight;
  int viewWidth;
  int innerMarginX;
  int innerMarginY;
  Paint progressPaint;
  /**
   * Replaced on every startPulseAnimation and set to null by stopAnimations.
   */
  private ValueAnimator pulseAnimator;
  float pulseRadius;
  /**
   * stopIconPulse sets this so that a first icon animator that still ends does not restart the
   * cycle; startIconPulse clears it.
   */
  private boolean cancelled;
  /**
   * Current speed in bytes per second; onDraw converts it to Mbps to place the needle.
   */
  public long wifiSpeed;
  public ValueAnimator speedAnimator;
  /**
   * Set to true by markAnimationFinished after the reveal animation ends; nothing in this class
   * resets it.
   */
  public boolean animationFinished;
  private Paint labelPaint;
  /**
   * Indexed in parallel with iconResIds: the bitmaps are built in onSizeChanged and the paints
   * once in initPaints.
   */
  private List<Bitmap> iconBitmaps;
  private List<Paint> iconPaints;
  /**
   * Holds only the animators of the current pulse cycle, in chain order: three or four of them.
   */
  private List<ValueAnimator> iconAnimators;
  Paint labelTextPaint;
  String speedValue;
  String speedUnit;
  private String label;
  float textOffset;
  /**
   * One formatted label per dial step, filled in initPaints.
   */
  private String[] tickLabels = new String[speedSteps.length];
  
  public WifiSpeedTestView(Context context)
  {
    super(context);
    initPaints();
  }
  
  public WifiSpeedTestView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initPaints();
  }
  
  public WifiSpeedTestView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initPaints();
  }
  
  /**
   * Restarts the ring pulse, cancelling any running one first so that two never overlap. It then
   * runs 1380 ms from 0 to 0.2 and back to 0, sending each frame to the WifiSpeedTestView$9
   * listener.
   */
  static void startPulseAnimation(WifiSpeedTestView view)
  {
    if (view.pulseAnimator != null) {
      view.pulseAnimator.cancel();
    }
    view.pulseAnimator = ValueAnimator.ofFloat(new float[] { 0.0F, 0.2F, 0.0F });
    view.pulseAnimator.setDuration(1380L);
    view.pulseAnimator.setInterpolator(PathInterpolators.createInterpolator(0.0F, 0.4F, 0.2F, 1.0F));
    view.pulseAnimator.addUpdateListener(new WifiSpeedTestView$9(view));
    view.pulseAnimator.start();
  }
  
  /**
   * Builds every Paint once per view. The speed value, unit, caption and progress paints start at
   * alpha 0, so they stay invisible until something raises their alpha.
   */
  private void initPaints()
  {
    this.backgroundPaint = new Paint();
    this.backgroundPaint.setStyle(Paint.Style.FILL);
    this.backgroundPaint.setColor(Color.parseColor("#32ffffff"));
    this.backgroundPaint.setAntiAlias(true);
    this.tickPaint = new Paint();
    this.tickPaint.setStyle(Paint.Style.STROKE);
    this.tickPaint.setStrokeWidth(3.0F);
    this.tickPaint.setColor(-1);
    this.tickPaint.setAntiAlias(true);
    this.labelPaint = new Paint();
    this.labelPaint.setColor(-1);
    this.labelPaint.setAlpha(128);
    this.labelPaint.setAntiAlias(true);
    this.labelPaint.setTextSize(BitmapConverter.dpToPx(14));
    for (int i = 0; i < speedSteps.length; i++)
    {
      String[] labels = this.tickLabels;
      float step = speedSteps[i];
      // The "###.###" pattern drops trailing zeros, so 0.5 prints as "0.5" and 10.0 as "10".
      labels[i] = new DecimalFormat("###.###").format(step);
    }
    this.iconBitmaps = new ArrayList();
    this.iconPaints = new ArrayList();
    this.iconAnimators = new ArrayList();
    // One opaque paint per icon; only the main icon's paint is given an explicit SRC_OVER transfer
    // mode.
    for (int i = 0; i < iconResIds.length; i++)
    {
      Paint iconPaint = new Paint();
      iconPaint.setAlpha(255);
      if (i == 0) {
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
      }
      this.iconPaints.add(iconPaint);
    }
    this.speedValuePaint = new Paint();
    this.speedValuePaint.setAntiAlias(true);
    this.speedValuePaint.setColor(-1);
    this.speedValuePaint.setAlpha(0);
    this.speedValuePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
    this.speedValuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.ta));
    this.speedUnitPaint = new Paint();
    this.speedUnitPaint.setAntiAlias(true);
    this.speedUnitPaint.setColor(-1);
    this.speedUnitPaint.setAlpha(0);
    this.speedUnitPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
    this.speedUnitPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.t_));
    this.labelTextPaint = new Paint();
    this.labelTextPaint.setAntiAlias(true);
    this.labelTextPaint.setColor(-1);
    this.labelTextPaint.setTypeface(Typeface.SANS_SERIF);
    this.labelTextPaint.setAlpha(0);
    this.labelTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tb));
    // Seeds the text with whatever NetworkSpeedFormatter produces for zero, so onDraw has strings
    // before any speed arrives.
    NetworkSpeedFormatter speedFormatter = new NetworkSpeedFormatter(0L);
    this.speedValue = speedFormatter.value;
    this.speedUnit = speedFormatter.unit;
    this.label = getResources().getString(R.string.ah6);
    this.arcPaint = new Paint();
    this.arcPaint.setAlpha(0);
    this.arcPaint.setAntiAlias(true);
    this.arcPaint.setColor(-65536);
    this.arcPath = new Path();
    this.progressPaint = new Paint();
    this.progressPaint.setAntiAlias(true);
    this.progressPaint.setColor(-1);
    this.progressPaint.setAlpha(0);
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setStrokeWidth(6.0F);
  }
  
  /**
   * Runs a 280 ms animation from 0 to 1 whose frames go to WifiSpeedTestView$7. When it ends,
   * WifiSpeedTestView$8 marks the view finished and starts the icon pulse.
   */
  static void startRevealAnimation(WifiSpeedTestView view)
  {
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
    animator.setInterpolator(PathInterpolators.createInterpolator(0.0F, 0.4F, 0.2F, 1.0F));
    animator.setDuration(280L);
    animator.addUpdateListener(new WifiSpeedTestView$7(view));
    animator.addListener(new WifiSpeedTestView$8(view));
    animator.start();
  }
  
  /**
   * Always returns true, and the caller shown here ignores the result.
   */
  static boolean markAnimationFinished(WifiSpeedTestView view)
  {
    view.animationFinished = true;
    return true;
  }
  
  /**
   * Listeners are removed before each cancel, so end callbacks triggered by the cancel cannot
   * start further steps. Afterwards, the progress ring is hidden by setting its alpha to zero.
   */
  public final void stopAnimations()
  {
    if (this.speedAnimator != null)
    {
      this.speedAnimator.removeAllListeners();
      this.speedAnimator.cancel();
      this.speedAnimator = null;
    }
    stopIconPulse();
    if (this.pulseAnimator != null)
    {
      this.pulseAnimator.removeAllListeners();
      this.pulseAnimator.cancel();
      this.pulseAnimator = null;
    }
    this.progressPaint.setAlpha(0);
    invalidate();
  }
  
  public final void startIconPulse(final boolean includeMainIcon)
  {
    // Cleared first so that the restart callback of this new cycle works after an earlier
    // stopIconPulse.
    this.cancelled = false;
    this.iconAnimators.clear();
    // Builds alpha animators going 1 to 0.5 to 1, each 660 ms long. There are four when
    // includeMainIcon is true; otherwise there are three and index 0 is skipped. Only the first
    // animator added gets the 450 ms start delay, which spaces out consecutive cycles.
    for (int i = 0; i < iconResIds.length; i++)
    {
      if ((i != 0) || (includeMainIcon))
      {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 1.0F, 0.5F, 1.0F });
        animator.setDuration(660L);
        if (this.iconAnimators.isEmpty()) {
          animator.setStartDelay(450L);
        }
        this.iconAnimators.add(animator);
      }
    }
    // Starting the first animator below starts the chain, and each later animator is started by
    // its predecessor's update listener.
    for (int i = 0; i < this.iconAnimators.size(); i++)
    {
      // Maps animators to icons: with the main icon skipped, animator 0 drives paint 1, animator 1
      // drives paint 2, and so on.
      final Paint iconPaint = (Paint)this.iconPaints.get(includeMainIcon ? i : i + 1);
      ValueAnimator animator = (ValueAnimator)this.iconAnimators.get(i);
      final int index = i;
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        private boolean started;
        
        @Override
        public final void onAnimationUpdate(ValueAnimator updatedAnimator)
        {
          iconPaint.setAlpha((int)(((Float)updatedAnimator.getAnimatedValue()).floatValue() * 255.0F));
          WifiSpeedTestView.this.invalidate();
          // start the next icon once this one has faded far enough
          if ((index < WifiSpeedTestView.this.iconAnimators.size() - 1) && (!this.started) && (((Float)updatedAnimator.getAnimatedValue()).floatValue() <= 0.71F))
          {
            // Without this flag, every later frame at or below 0.71 would call start on the next
            // animator again. A new listener object is made each cycle, so the flag starts false
            // every time.
            this.started = true;
            ((ValueAnimator)WifiSpeedTestView.this.iconAnimators.get(index + 1)).start();
          }
        }
      });
      // Only the first animator controls the cycle. When it ends, startIconPulse runs again with
      // the same flag and builds fresh animators, unless stopIconPulse has set cancelled.
      if (i == 0) {
        animator.addListener(new AnimatorListenerAdapter()
        {
          @Override
          public final void onAnimationEnd(Animator endedAnimator)
          {
            if (!WifiSpeedTestView.this.cancelled) {
              WifiSpeedTestView.this.startIconPulse(includeMainIcon);
            }
          }
          
          @Override
          public final void onAnimationStart(Animator startedAnimator)
          {
            // The ring pulse accompanies a cycle only when the main icon is left out of that
            // cycle.
            if (!includeMainIcon) {
              WifiSpeedTestView.startPulseAnimation(WifiSpeedTestView.this);
            }
          }
        });
      }
    }
    ((ValueAnimator)this.iconAnimators.get(0)).start();
  }
  
  /**
   * Listeners are removed before each cancel so that the first animator's end callback cannot
   * restart the cycle. Afterwards, all four icons are reset to full opacity.
   */
  public final void stopIconPulse()
  {
    for (ValueAnimator animator : this.iconAnimators)
    {
      animator.removeAllListeners();
      animator.cancel();
    }
    for (int i = 0; i < iconResIds.length; i++) {
      ((Paint)this.iconPaints.get(i)).setAlpha(255);
    }
    this.iconAnimators.clear();
    invalidate();
    // cancelled is cleared again when startIconPulse is called.
    this.cancelled = true;
  }
  
  public long getWifiSpeed()
  {
    return this.wifiSpeed;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Background disc centered in the view, using the radius from onSizeChanged.
    canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.radius, this.backgroundPaint);
    canvas.save();
    // The canvas starts 30 degrees before the first tick and each loop turn adds 30, so the nine
    // ticks land at -120, -90, ... , +120 degrees. These are the same angles the needle uses for
    // each step.
    canvas.rotate(-150.0F, this.viewWidth / 2, this.viewHeight / 2);
    for (String tickLabel : this.tickLabels)
    {
      canvas.rotate(30.0F, this.viewWidth / 2, this.viewHeight / 2);
      float startX = this.viewWidth / 2;
      float startY = this.viewWidth / 2 - this.radius;
      float endX = this.viewWidth / 2;
      float endY = this.viewWidth / 2 - this.radius;
      // Before rotation, each tick runs from the dial edge inward by tickLength, with its label
      // centered 10 px beyond the edge.
      canvas.drawLine(startX, startY, endX, tickLength + endY, this.tickPaint);
      canvas.drawText(tickLabel, this.viewWidth / 2 - this.labelPaint.measureText(tickLabel) / 2.0F, this.viewWidth / 2 - this.radius - 10.0F, this.labelPaint);
    }
    canvas.restore();
    // Icons 1 to 3 go under the needle. Every icon shares one centered position lifted by
    // iconOffset, so they overlap and only their alpha differs.
    for (int i = 1; i < iconResIds.length; i++) {
      canvas.drawBitmap((Bitmap)this.iconBitmaps.get(i), (this.viewWidth - this.iconWidth) / 2, this.viewHeight / 2 - this.iconHeight * 0.5F - this.iconOffset, (Paint)this.iconPaints.get(i));
    }
    // Value and unit are centered as one run, with a 4 px gap between them.
    float textWidth = this.speedValuePaint.measureText(this.speedValue) + this.speedUnitPaint.measureText(this.speedUnit) + 4.0F;
    canvas.drawText(this.speedValue, this.viewWidth / 2 - textWidth / 2.0F, this.viewHeight / 2 + 0.72F * this.radius + this.textOffset, this.speedValuePaint);
    canvas.drawText(this.speedUnit, this.viewWidth / 2 - textWidth / 2.0F + this.speedValuePaint.measureText(this.speedValue) + 4.0F, this.viewHeight / 2 + 0.72F * this.radius + this.textOffset, this.speedUnitPaint);
    canvas.drawText(this.label, this.viewWidth / 2 - this.labelTextPaint.measureText(this.label) / 2.0F, this.viewHeight / 2 + 0.83F * this.radius, this.labelTextPaint);
    // The outer save pairs with the final restore and the inner one with the restore right after
    // the needle, so the main icon is drawn unrotated.
    canvas.save();
    canvas.save();
    // bytes per second to megabits per second
    float speedMbps = this.wifiSpeed * 8L / 1024.0F / 1024.0F;
    // 30 degrees per dial step, starting at -120
    float angle = -120.0F;
    // Speeds at or below the first step pin the needle at -120 degrees, and speeds at or above 100
    // Mbps pin it at +120 degrees.
    if (speedMbps <= speedSteps[0])
    {
      angle = -120.0F;
    }
    else if (speedMbps >= speedSteps[(speedSteps.length - 1)])
    {
      angle = -120.0F + 30.0F * (speedSteps.length - 1);
    }
    else
    {
      for (int i = 0; i < speedSteps.length - 1; i++)
      {
        if ((speedMbps >= speedSteps[i]) && (speedMbps < speedSteps[(i + 1)])) {
          // Interpolates linearly within a step. For example, 3 Mbps (393216 bytes per second)
          // lies between 2 and 4 at i = 3, giving -120 + 90 + 30 × 1/2 = -15 degrees.
          angle = -120.0F + 30.0F * i + 30.0F * (speedMbps - speedSteps[i]) / (speedSteps[(i + 1)] - speedSteps[i]);
        }
      }
    }
    canvas.rotate(angle, this.viewWidth / 2, this.viewHeight / 2);
    canvas.drawPath(this.arcPath, this.arcPaint);
    canvas.restore();
    // The main icon is drawn after the needle path, so it sits on top of it.
    canvas.drawBitmap((Bitmap)this.iconBitmaps.get(0), (this.viewWidth - this.iconWidth) / 2, this.viewHeight / 2 - this.iconHeight * 0.5F - this.iconOffset, (Paint)this.iconPaints.get(0));
    canvas.restore();
    // The pulse ring stays invisible while progressPaint has alpha 0.
    canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.pulseRadius, this.progressPaint);
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // onDraw depends on this running first, because it indexes iconBitmaps, which stays empty
    // until this method fills it.
    super.onSizeChanged(w, h, oldw, oldh);
    this.viewHeight = getHeight();
    this.viewWidth = getWidth();
    this.radius = (this.viewWidth / 2 * 0.85F);
    this.iconHeight = ((int)(this.viewHeight * 0.37F));
    this.iconWidth = ((int)(0.518F * this.viewWidth));
    // Cleared so that a resize replaces the four bitmaps instead of appending more. Each vector
    // icon is rasterized at 51.8% of the width by 37% of the height; for example, a 400 by 500 px
    // view gives 207 by 185 px.
    this.iconBitmaps.clear();
    for (int i = 0; i < iconResIds.length; i++)
    {
      VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), iconResIds[i], null);
      this.iconBitmaps.add(BitmapConverter.drawableToBitmap(drawable, this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888));
    }
    this.innerMarginY = ((int)(this.viewHeight * 0.32F));
    this.innerMarginX = ((int)(this.viewWidth * 0.06F));
  }
}
