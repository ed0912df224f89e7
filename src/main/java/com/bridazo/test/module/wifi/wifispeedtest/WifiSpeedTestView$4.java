/*
 * When the animation it listens to ends, starts the view's reveal animation. The reveal then marks
 * the view finished and starts the icon pulse.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class WifiSpeedTestView$4
  extends AnimatorListenerAdapter
{
  final WifiSpeedTestView view;
  
  public WifiSpeedTestView$4(WifiSpeedTestView view)
  {
    super();
    this.view = view;
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    WifiSpeedTestView.startRevealAnimation(this.view);
  }
}
