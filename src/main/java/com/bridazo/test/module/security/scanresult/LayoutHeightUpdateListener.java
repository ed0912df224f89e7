/*
 * Animation step that writes each animated integer into the app bar's layout params as its height;
 * requestLayout is what makes the changed params take effect on screen.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScanResultActivity activity;
    final ViewGroup.LayoutParams params;

    LayoutHeightUpdateListener(ScanResultActivity activity, ViewGroup.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        params.height = (int) animation.getAnimatedValue();
        activity.appBarLayout.requestLayout();
    }
}
