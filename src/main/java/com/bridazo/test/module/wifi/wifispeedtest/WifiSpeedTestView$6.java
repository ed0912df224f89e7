/*
 * On each frame, copies the animated Long into the view's wifiSpeed and reformats it into the
 * value and unit strings that onDraw prints side by side, then redraws. The same wifiSpeed also
 * sets the needle angle in onDraw.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.ValueAnimator;

import com.ralrilin.privacy.NetworkSpeedFormatter;

public final class WifiSpeedTestView$6
  implements ValueAnimator.AnimatorUpdateListener
{
  final WifiSpeedTestView view;
  
  public WifiSpeedTestView$6(WifiSpeedTestView view)
  {
    this.view = view;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    // The animator must produce Long values, because any other boxed type fails this cast.
    this.view.wifiSpeed = ((Long)animator.getAnimatedValue()).longValue();
    NetworkSpeedFormatter speedFormatter = new NetworkSpeedFormatter(this.view.wifiSpeed);
    this.view.speedValue = speedFormatter.value;
    this.view.speedUnit = speedFormatter.unit;
    this.view.invalidate();
  }
}
