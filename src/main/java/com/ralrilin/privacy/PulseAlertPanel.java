/*
 * Drives gray-level color animations on the card background. createAnimator fades the background
 * from white (255) to gray (200) over 500 ms. createSlideInAnimator first brightens it from 200
 * back to 255 and then moves the panel to a target y. Both animations act on the same mutated
 * background drawable, whose corner radius is set again each time.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class PulseAlertPanel extends NotificationGroupView {
    public PulseAlertPanel(Context context, int variant) {
        super(context, variant);
        this.randomizeBarWidths();
    }

    // Animates the card background through gray levels between the given values.
    private ValueAnimator createBackgroundAnimator(int from, int to) {
        // The background must be a GradientDrawable or the cast fails; mutate gives this view its
        // own copy, so color changes do not reach other views sharing the drawable.
        final GradientDrawable background = (GradientDrawable)this.cardBackground.getBackground().mutate();
        background.setCornerRadius(this.getResources().getDimension(R.dimen.cd));
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimator) {
                int gray = ((Integer)updatedAnimator.getAnimatedValue()).intValue();
                // Equal red, green and blue values keep the color gray; 200 is light gray and 255
                // is white.
                background.setColor(Color.rgb(gray, gray, gray));
            }
        });
        return animator;
    }

    public final Animator createSlideInAnimator(float targetY) {
        ValueAnimator colorAnimator = this.createBackgroundAnimator(200, 255);
        colorAnimator.setDuration(200L);
        // Animates from the current y, so the move is relative to wherever the panel is when the
        // animator is built.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(this, "y", new float[]{this.getY(), targetY});
        moveAnimator.setDuration(300L);
        moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Played in sequence: 200 ms of color change, then 300 ms of movement, 500 ms in all.
        animatorSet.playSequentially(new Animator[]{colorAnimator, moveAnimator});
        return animatorSet;
    }

    @Override
    protected final Animator createAnimator(int start, int end) {
        ValueAnimator colorAnimator = this.createBackgroundAnimator(255, 200);
        colorAnimator.setDuration(500L);
        return colorAnimator;
    }
}
