package com.bridazo.test.module.security.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * Update listener that blends progressColor between two colors as the animated fraction runs from
 * 0 to 1.
 */
public final class EasySecurityScanProgressView$2
  implements ValueAnimator.AnimatorUpdateListener
{
  final EasySecurityScanProgressView view;
  final ArgbEvaluator argbEvaluator;
  final int startColor;
  final int endColor;

  public EasySecurityScanProgressView$2(EasySecurityScanProgressView view, ArgbEvaluator argbEvaluator, int startColor, int endColor)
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
    // Writes the field directly and then invalidates, because progressColor is only read in
    // onDraw.
    this.view.progressColor = ((Integer)this.argbEvaluator.evaluate(fraction, Integer.valueOf(this.startColor), Integer.valueOf(this.endColor))).intValue();
    this.view.invalidate();
  }
}
