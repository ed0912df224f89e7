package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class AlertShownListener extends AnimatorListenerAdapter {
    final NotiOrganizerAlertView alertView;

    AlertShownListener(NotiOrganizerAlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Buttons get their handlers only after the slide-in ends, so neither works during the
        // entrance.
        alertView.laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "later"});
                alertView.dismiss();
            }
        });
        alertView.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "read"});
                // Launches from the application context, which is not an Activity, so the
                // 268435456 (FLAG_ACTIVITY_NEW_TASK) flag is required.
                Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerActivity.class);
                intent.addFlags(268435456);
                AppContext.getContext().startActivity(intent);
                alertView.dismiss();
            }
        });
        // Grow the panel so the ad container below the content becomes visible
        final int extraHeight = alertView.panelView.getWidth() / 2 + NotiOrganizerAlertView.arrowSize + NotiOrganizerAlertView.shadowSize;
        // Example: for a panel 1000 px wide and sizes of 64 and 42 px, the panel grows by 500 + 64
        // + 42 = 606 px beyond its current height.
        final int startHeight = alertView.panelView.getHeight();
        int endHeight = startHeight + extraHeight;
        alertView.expandAnimator = ValueAnimator.ofInt(new int[]{startHeight, endHeight});
        alertView.expandAnimator.setInterpolator(new DecelerateInterpolator());
        alertView.expandAnimator.setDuration(667L);
        // ShowContentListener reveals the ad area and locks the buttons while the panel grows;
        // ExpandUpdateListener applies each height.
        alertView.expandAnimator.addListener(new ShowContentListener(alertView));
        alertView.expandAnimator.addUpdateListener(new ExpandUpdateListener(alertView));
        // If the ad has not loaded yet, NotiOrganizerAdLoadCallback starts this animator when the
        // ad arrives.
        if (alertView.adReady) {
            alertView.expandAnimator.start();
        }

    }

    @Override
    public final void onAnimationStart(Animator animator) {
        alertView.panelView.setVisibility(View.VISIBLE);
    }

}
