/*
 * Runs once the panel has expanded: it styles the ad view, attaches the impression and click
 * listener, and moves the ad view into the ko container. Anything already in that container is
 * cleared first. It then calls resetAdViewed on the ad view.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

final class PanelAnimationEndListener extends AnimatorListenerAdapter {
    final OrganizerPromoteActivity activity;

    PanelAnimationEndListener(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.adView.setBackgroundResource(R.drawable.b3);
        activity.adView.setAutoSwitchAd(0);
        activity.adView.setExpressAdViewListener(new AdViewListener(activity));
        FrameLayout flAd = activity.findViewById(R.id.ko);
        flAd.removeAllViews();
        flAd.addView(activity.adView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activity.adView.resetAdViewed();
    }
}
