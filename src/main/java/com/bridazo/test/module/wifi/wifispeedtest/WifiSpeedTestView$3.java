/*
 * On each frame, lifts every icon of WifiSpeedTestView by the animated value times 0.385 of the
 * icon height, then redraws. For example, value 1 with an iconHeight of 200 gives a 77 px offset.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.ValueAnimator;

public final class WifiSpeedTestView$3
  implements ValueAnimator.AnimatorUpdateListener
{
  final WifiSpeedTestView view;
  
  public WifiSpeedTestView$3(WifiSpeedTestView view)
  {
    this.view = view;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    this.view.iconOffset = (((Float)animator.getAnimatedValue()).floatValue() * 0.385F * this.view.iconHeight);
    this.view.invalidate();
  }
}
