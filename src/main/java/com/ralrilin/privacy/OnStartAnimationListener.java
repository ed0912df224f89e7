/*
 * Makes the bottom panel visible when its slide-in starts; by then it has been placed just below
 * the root and is moving in.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class OnStartAnimationListener extends AnimatorListenerAdapter {
    final GuideActivity activity;

    OnStartAnimationListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.bottomPanel.setVisibility(View.VISIBLE);
    }
}
