/*
 * Interpolates Long values linearly for a ValueAnimator: start plus the difference times the
 * fraction, cast to long so it truncates. For example, 0 to 1000 at fraction 0.25 gives 250.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.TypeEvaluator;

public final class WifiSpeedTestView$5
  implements TypeEvaluator
{
  final WifiSpeedTestView view;
  
  public WifiSpeedTestView$5(WifiSpeedTestView view)
  {
    this.view = view;
  }
  
  @Override
  public final Object evaluate(float fraction, Object startValue, Object endValue)
  {
    long start = ((Long)startValue).longValue();
    return Long.valueOf((long)(start + (((Long)endValue).longValue() - start) * fraction));
  }
}
