package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the dialog entrance ends, starts the five star entrances 120 ms apart.
 */
final class RateAlertEntranceEndListener extends AnimatorListenerAdapter {
    final RateAlertEntranceAnimator entranceAnimator;

    RateAlertEntranceEndListener(RateAlertEntranceAnimator entranceAnimator) {
        this.entranceAnimator = entranceAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final RateAlertDialog dialog = entranceAnimator.dialog;
        dialog.animateStarIn(dialog.starOne, 0);
        dialog.animateStarIn(dialog.starTwo, 0 + 120);
        dialog.animateStarIn(dialog.starThree, 0 + 240);
        dialog.animateStarIn(dialog.starFour, 0 + 360);
        dialog.animateStarIn(dialog.starFive, 0 + 480);
    }
}
