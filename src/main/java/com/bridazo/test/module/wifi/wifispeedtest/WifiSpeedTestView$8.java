/*
 * When the reveal animation ends, flags the view as finished and starts the icon pulse without the
 * main icon. The first step of that pulse in turn starts the ring pulse.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class WifiSpeedTestView$8
  extends AnimatorListenerAdapter
{
  final WifiSpeedTestView view;
  
  WifiSpeedTestView$8(WifiSpeedTestView view)
  {
    super();
    this.view = view;
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    WifiSpeedTestView.markAnimationFinished(this.view);
    this.view.startIconPulse(false);
  }
}
