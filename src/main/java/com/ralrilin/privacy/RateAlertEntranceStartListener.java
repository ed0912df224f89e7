package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the dialog root visible once its entrance animation starts.
 */
final class RateAlertEntranceStartListener extends AnimatorListenerAdapter {
    final RateAlertEntranceAnimator entranceAnimator;

    RateAlertEntranceStartListener(RateAlertEntranceAnimator entranceAnimator) {
        this.entranceAnimator = entranceAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        entranceAnimator.layout.setVisibility(View.VISIBLE);
    }
}
