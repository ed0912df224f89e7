/*
 * Moves the alert panel vertically by applying each animated value as its translationY during the
 * slide-in.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;

final class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    final NotiOrganizerAlertView alertView;

    PanelSlideListener(NotiOrganizerAlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Translation moves the drawn panel without a new layout, unlike the height changes made
        // during expansion.
        float translationY = (Float) animator.getAnimatedValue();
        this.alertView.panelView.setTranslationY(translationY);
    }
}
