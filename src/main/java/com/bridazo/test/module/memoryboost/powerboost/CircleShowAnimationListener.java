package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the overlay's circle as it starts to grow in. */
final class CircleShowAnimationListener extends AnimatorListenerAdapter {
    private final PowerBoostAnimationHolder holder;

    CircleShowAnimationListener(PowerBoostAnimationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.circleLayout.setVisibility(View.VISIBLE);
    }
}
