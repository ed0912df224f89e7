package com.bridazo.test.main.view;

import android.animation.ValueAnimator;

/**
 * A breathing pulse: scales the icon and circle up 2% at mid cycle and back to 1 at the end.
 */
final class SecurityDiffusionCircleView$4 implements ValueAnimator.AnimatorUpdateListener{

    final SecurityDiffusionCircleView this$0;

    SecurityDiffusionCircleView$4(SecurityDiffusionCircleView securityDiffusionCircleView) {
        this$0 = securityDiffusionCircleView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
        float animatedFraction = (float)updatedAnimation.getAnimatedValue();
        if(animatedFraction <= 0.5F){
            this$0.pulseScaleX = 1F + (animatedFraction / 0.5F) * 0.02F;
            this$0.pulseScaleY = 1F + (animatedFraction / 0.5F) * 0.02F;
            // Keeps the radius in step with the pulse. Example: size 400 gives 150.6 at rest,
            // about 153.6 at the peak.
            this$0.radius = (1F + (animatedFraction / 0.5F) * 0.02F) * this$0.size / 2F * 0.753F;
        } else{
            this$0.pulseScaleX = 1F + ((1F - animatedFraction) / 0.5F) * 0.02F;
            this$0.pulseScaleY = 1F + ((1F - animatedFraction) / 0.5F) * 0.02F;
            this$0.radius = (1F + ((1F - animatedFraction) / 0.5F) * 0.02F) * this$0.size / 2F * 0.753F;
        }
        this$0.invalidate();
    }
}
