/*
 * Runs on each animation frame and copies the animator's current int height into the panel's
 * shared layout params. setLayoutParams is called again each time so that the new height triggers
 * a layout pass.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class PanelHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OrganizerPromoteActivity activity;
    final RelativeLayout.LayoutParams params;

    PanelHeightUpdateListener(OrganizerPromoteActivity activity, RelativeLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        params.height = (int) animation.getAnimatedValue();
        activity.panelView.setLayoutParams(params);
    }
}
