/*
 * Inflates a layout of three ring images into a given FrameLayout and pulses their alpha one after
 * another in an endless loop. The constructor attaches the view, startAnimation builds a
 * ValueAnimator whose listener maps each frame value to the ring alphas, and stopAnimation cancels
 * it and drops the listener.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class ScanRing {
    private ValueAnimator animator;
    private View rootView;

    ScanRing(Context context, FrameLayout parentView) {
        // With a null root, the inflated layout's own layout_ attributes are not applied, so
        // addView gives it the FrameLayout's default params.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.n_, null);
        parentView.addView(rootView);
    }

    @SuppressLint("WrongConstant")
    final void startAnimation() {
        final ImageView ringOne = rootView.findViewById(R.id.x3);
        final ImageView ringTwo = rootView.findViewById(R.id.x4);
        final ImageView ringThree = rootView.findViewById(R.id.x5);
        // Values run from 0 to 22 in 880 ms, so one unit is 40 ms. Each ring rises over 3 units
        // and falls over 3, and each ring starts 5 units after the one before. Values 16 to 22
        // touch no ring, which gives a 240 ms pause before the restart.
        animator = ValueAnimator.ofFloat(0.0F, 22.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(880);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = (Float) animation.getAnimatedValue();
                if (floatValue > 0.0F && floatValue <= 3.0F) {
                    // The rise maps values 0..3 to alpha 0.2..0.7; at value 1.5 the alpha is
                    // 1.5*0.5/3+0.2 = 0.45. Outside its window a ring keeps the last alpha it was
                    // given.
                    ringOne.setAlpha((floatValue - 0.0F) * 0.5F / 3.0F + 0.2F);
                } else if (floatValue > 3.0F && floatValue <= 6.0F) {
                    ringOne.setAlpha((6.0F - floatValue) * 0.5F / 3.0F + 0.2F);
                }
                if (floatValue > 5.0F && floatValue <= 8.0F) {
                    ringTwo.setAlpha((floatValue - 5.0F) * 0.5F / 3.0F + 0.2F);
                } else if (floatValue > 8.0F && floatValue <= 11.0F) {
                    ringTwo.setAlpha((11.0F - floatValue) * 0.5F / 3.0F + 0.2F);
                }
                if (floatValue > 10.0F && floatValue <= 13.0F) {
                    ringThree.setAlpha((floatValue - 10.0F) * 0.5F / 3.0F + 0.2F);
                } else if (floatValue > 13.0F && floatValue <= 16.0F) {
                    ringThree.setAlpha((16.0F - floatValue) * 0.5F / 3.0F + 0.2F);
                }
            }
        });
        animator.start();
    }

    final void stopAnimation() {
        // animator stays null until startAnimation runs, so calling stop first does nothing.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
    }
}
