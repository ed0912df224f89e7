/*
 * Runs around the panel expansion: it shows the ad container and bottom bar as the panel starts
 * growing and blocks the close, later and read buttons until it ends.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowContentListener extends AnimatorListenerAdapter {
    final NotiOrganizerAlertView alertView;

    ShowContentListener(NotiOrganizerAlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Buttons become clickable again only once the panel has reached its full height.
        this.alertView.closeButton.setClickable(true);
        this.alertView.laterButton.setClickable(true);
        this.alertView.readButton.setClickable(true);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // These views must be visible before growth begins, or the added height would show empty
        // space.
        this.alertView.adContainer.setVisibility(View.VISIBLE);
        this.alertView.bottomBar.setVisibility(View.VISIBLE);
        this.alertView.closeButton.setClickable(false);
        this.alertView.laterButton.setClickable(false);
        this.alertView.readButton.setClickable(false);

    }
}
