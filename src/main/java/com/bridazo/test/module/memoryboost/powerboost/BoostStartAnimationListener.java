package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Once the overlay has faded in, shows its top and bottom texts. */
final class BoostStartAnimationListener extends AnimatorListenerAdapter {
    private final PowerBoostAnimationHolder holder;

    BoostStartAnimationListener(PowerBoostAnimationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.topLayout.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.VISIBLE);
    }
}
