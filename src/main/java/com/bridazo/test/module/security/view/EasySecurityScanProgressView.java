/*
 * Draws a horizontal bar over a full-width background, filled from the left by the fraction
 * curProgress of the view's width, with optional text centered on top. setProgressPercent runs a
 * ValueAnimator whose updates go through setCurProgress, which only lets the fraction grow and
 * then redraws. progressColor starts from the current security level's color and can be changed
 * while an animator runs by ProgressColorListener, which blends between two colors.
 */
package com.bridazo.test.module.security.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SecurityUtil;

public class EasySecurityScanProgressView extends View
{
  private Paint backgroundPaint;
  /**
   * Fraction of the width to fill; onDraw multiplies it by getWidth(), so 0.5 on a 300 px view
   * fills 150 px.
   */
  private float curProgress;
  private String desText;
  /**
   * Divisor that turns a percent into a fraction; each constructor sets it to 100.
   */
  private int maxProgress;
  /**
   * Public so ProgressColorListener can write it; onDraw applies it to progressPaint on every
   * draw.
   */
  public int progressColor;
  private Paint progressPaint;
  private Paint textPaint;

  public EasySecurityScanProgressView(Context context)
  {
    super(context);
    this.curProgress = 0.0F;
    this.maxProgress = 100;
    initPaints();
  }

  public EasySecurityScanProgressView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.curProgress = 0.0F;
    this.maxProgress = 100;
    initPaints();
  }

  public EasySecurityScanProgressView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.curProgress = 0.0F;
    this.maxProgress = 100;
    initPaints();
  }

  /**
   * Builds the three paints once per constructor call; colors come from resources, the text size
   * from BitmapUtils, and the starting progress color from the current security level.
   */
  private void initPaints()
  {
    this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.backgroundPaint.setStyle(Paint.Style.FILL);
    this.backgroundPaint.setColor(getResources().getColor(R.color.c8));
    this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.progressPaint.setStyle(Paint.Style.FILL);
    this.progressPaint.setColor(getResources().getColor(R.color.lq));
    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setStyle(Paint.Style.STROKE);
    this.textPaint.setColor(getResources().getColor(R.color.nv));
    this.textPaint.setTextSize(BitmapUtils.getTextSize());
    // With center alignment, the x given to drawText is the middle of the text, so onDraw passes
    // half the view width.
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.progressColor = SecurityUtil.getLevelColor(SecurityUtil.getSecurityLevel(), getContext());
  }

  /**
   * Ignores any value that is not above the current fraction, so the bar never shrinks on this
   * path; it still invalidates on every call.
   */
  private void setCurProgress(float progress)
  {
    if (progress > this.curProgress)
      this.curProgress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.backgroundPaint);
    this.progressPaint.setColor(this.progressColor);
    // The fill runs from 0 to width times fraction; a 200 px view at 0.25 fills 0 to 50.
    canvas.drawRect(0.0F, 0.0F, getWidth() * this.curProgress, getHeight(), this.progressPaint);
    this.progressPaint.setColor(getResources().getColor(R.color.nn));
    canvas.drawRect(0.0F, 0.0F, getWidth() * this.curProgress, getHeight(), this.progressPaint);
    if (this.desText != null)
    {
      int centerY = getHeight() / 2;
      // Baseline is the vertical center plus the paint's descent; a height of 40 and a descent of
      // 5 give 25.
      int baseline = (int)(this.textPaint.descent() + centerY);
      float textWidth = this.textPaint.measureText(this.desText);
      canvas.drawText(this.desText, getWidth() / 2, baseline, this.textPaint);
    }
  }

  /**
   * Passing null hides the text, because onDraw draws only when desText is non-null.
   */
  public void setDesString(String desText)
  {
    this.desText = desText;
    invalidate();
  }

  /**
   * Only affects later setProgressPercent calls and does not redraw.
   */
  public void setMaxProgress(int maxProgress)
  {
    this.maxProgress = maxProgress;
  }

  /**
   * Stores the value directly as the fraction, skipping the only-grow check and invalidate, so it
   * appears on the next draw.
   */
  public void setProgress(int progress)
  {
    this.curProgress = progress;
  }

  /**
   * Animates from the current fraction to percent / maxProgress over 800 ms; with maxProgress
   * 100, 40 gives 0.4. A maxProgress of zero divides by zero.
   */
  public void setProgressPercent(float percent)
  {
    // Starts from the current fraction, so a second call continues from where the bar stands
    // rather than from zero.
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { this.curProgress, percent / this.maxProgress });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public final void onAnimationUpdate(ValueAnimator animation)
      {
        float value = ((Float)animation.getAnimatedValue()).floatValue();
        // Goes through setCurProgress, so a target below the current fraction leaves the bar
        // unchanged.
        EasySecurityScanProgressView.this.setCurProgress(value);
      }
    });
    animator.setDuration(800L).setInterpolator(new DecelerateInterpolator());
    animator.start();
  }

  /**
   * Update listener that blends progressColor from startColor to endColor, using the animator's
   * value as the fraction; the animator must yield Float values or the cast fails.
   */
  public static final class ProgressColorListener
    implements ValueAnimator.AnimatorUpdateListener
  {
    final EasySecurityScanProgressView view;
    final ArgbEvaluator argbEvaluator;
    final int startColor;
    final int endColor;

    public ProgressColorListener(EasySecurityScanProgressView view, ArgbEvaluator argbEvaluator, int startColor, int endColor)
    {
      this.view = view;
      this.argbEvaluator = argbEvaluator;
      this.startColor = startColor;
      this.endColor = endColor;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
      float fraction = ((Float)animation.getAnimatedValue()).floatValue();
      // A fraction of 0.5 gives the per-channel midpoint of the two ARGB colors.
      this.view.progressColor = ((Integer)this.argbEvaluator.evaluate(fraction, Integer.valueOf(this.startColor), Integer.valueOf(this.endColor))).intValue();
      this.view.invalidate();
    }
  }
}
