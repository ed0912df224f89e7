/*
 * Applies each value of the expand animator as the alert panel's layout height, so the panel grows
 * step by step.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NotiOrganizerAlertView alertView;

    ExpandUpdateListener(NotiOrganizerAlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ViewGroup.LayoutParams panelParams = alertView.panelView.getLayoutParams();
        // Setting the params again triggers a new layout; changing the height field alone would
        // not resize the view.
        panelParams.height = ((Integer) animator.getAnimatedValue()).intValue();
        alertView.panelView.setLayoutParams(panelParams);
    }
}
