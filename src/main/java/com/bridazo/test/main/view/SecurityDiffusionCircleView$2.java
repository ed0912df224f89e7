package com.bridazo.test.main.view;

import android.animation.ValueAnimator;

import com.bridazo.test.util.DisplayUtils;

/**
 * Drives the outer and inner rings expanding from the circle towards the view edges.
 */
final class SecurityDiffusionCircleView$2 implements ValueAnimator.AnimatorUpdateListener{

    final SecurityDiffusionCircleView this$0;
    float rectBottom;
    float rectLeft;
    float rectRight;
    float rectTop;
    float mMaskRectLeft;
    float mMaskRectTop;
    float mMaskRectRight;
    float mMaskRectBottom;
    float MASK_RING_WIDTH;

    SecurityDiffusionCircleView$2(SecurityDiffusionCircleView securityDiffusionCircleView) {
        this$0 = securityDiffusionCircleView;
        MASK_RING_WIDTH = DisplayUtils.dpToPx(2);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
        float animatedFraction = (float)updatedAnimation.getAnimatedValue();
        // The outer stroke grows to full width at 0.37 and thins to zero at 0.74.
        if(animatedFraction < 0.37F){
            this$0.outRingStrokeWidth = animatedFraction / 0.37F * this$0.ringStrokeUnitWidth;
        } else if(animatedFraction >= 0.37F && animatedFraction <= 0.74F){
            this$0.outRingStrokeWidth = (1.0F - (animatedFraction - 0.37F) / 0.37F) * this$0.ringStrokeUnitWidth;
        }
        if(animatedFraction <= 0.74F){
            // Interpolates from the circle's box at 0 to the full view at 0.74. Example: size 400,
            // radius 150.6: left goes from 49.4 to 0.
            rectLeft = ((float)(this$0.size / 2) - this$0.radius) * (1.0F - animatedFraction / 0.74F);
            rectTop = ((float)(this$0.height / 2) - this$0.radius) * (1.0F - animatedFraction / 0.74F);
            rectRight = ((float)(this$0.size / 2) + this$0.radius) + ((float)(this$0.size / 2) - this$0.radius) * (animatedFraction / 0.74F);
            rectBottom = ((float)(this$0.height / 2) + this$0.radius) + ((float)(this$0.height / 2) - this$0.radius) * (animatedFraction / 0.74F);
        } else{
            // An empty rectangle hides the outer ring for the rest of the cycle.
            rectLeft = rectTop = rectRight = rectBottom = 0.0F;
        }
        this$0.outRingRectF.set(rectLeft, rectTop, rectRight, rectBottom);
        // The inner ring starts at 0.35, peaks at 0.675 and fades to zero at 1.
        if(animatedFraction >= 0.35F && animatedFraction < 0.675F){
            this$0.inRingStrokeWidth = (animatedFraction - 0.35F) / 0.325F * this$0.ringStrokeUnitWidth;
        } else if(animatedFraction >= 0.675F){
            this$0.inRingStrokeWidth = (1.0F - (animatedFraction - 0.675F) / 0.325F) * this$0.ringStrokeUnitWidth;
        }
        if(animatedFraction >= 0.35F){
            // Inset by 2 dp and keyed to the raw fraction, so it trails the outer ring.
            mMaskRectLeft = MASK_RING_WIDTH + ((float)(this$0.size / 2) - this$0.radius) * (1.0F - animatedFraction);
            mMaskRectTop = MASK_RING_WIDTH + ((float)(this$0.height / 2) - this$0.radius) * (1.0F - animatedFraction);
            mMaskRectRight = ((float)(this$0.size / 2) + this$0.radius) + ((float)(this$0.size / 2) - this$0.radius) * animatedFraction - MASK_RING_WIDTH;
            mMaskRectBottom = ((float)(this$0.height / 2) + this$0.radius) + ((float)(this$0.height / 2) - this$0.radius) * animatedFraction - MASK_RING_WIDTH;
        } else{
            mMaskRectLeft = mMaskRectTop = mMaskRectRight = mMaskRectBottom = 0.0F;
        }
        this$0.inRingRectF.set(mMaskRectLeft, mMaskRectTop, mMaskRectRight, mMaskRectBottom);
        this$0.invalidate();
    }
}
