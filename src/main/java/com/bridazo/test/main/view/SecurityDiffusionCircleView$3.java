package com.bridazo.test.main.view;

import android.animation.ValueAnimator;

import com.tormerio.app.framework.HSApplication;

/**
 * Applies the shake offset, up to 4 dp scaled by screen density.
 */
final class SecurityDiffusionCircleView$3 implements  ValueAnimator.AnimatorUpdateListener{

    final SecurityDiffusionCircleView this$0;
    float mTranslateHorizontalDistance;

 SecurityDiffusionCircleView$3(SecurityDiffusionCircleView securityDiffusionCircleView) {
        this$0 = securityDiffusionCircleView;
        mTranslateHorizontalDistance = 4F * HSApplication.getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
        // The value already passed through ShakeInterpolator, so it is the shake curve, not linear
        // time.
        this$0.translateX = mTranslateHorizontalDistance * (Float) updatedAnimation.getAnimatedValue();
        this$0.invalidate();
    }
}
