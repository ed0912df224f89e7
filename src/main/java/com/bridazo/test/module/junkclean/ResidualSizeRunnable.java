/*
 * Animates the residual size counter toward a new target; the callback schedules these runs on
 * apkHandler. The previous residualAnimator is cancelled, and the new animator begins at
 * residualSize. That field and residualText are refreshed on every frame, so each run resumes from
 * what is displayed. When the count is final, the animation takes 1500 ms and afterwards sets the
 * residual icon's stage. Otherwise it takes 6000 ms.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bridazo.test.module.junkclean.utils.JunkScanStage;
import com.bridazo.test.utils.FileSizeFormatter;

final class ResidualSizeRunnable implements Runnable {
    final JunkScanActivity activity;
    final long target;
    final boolean animated;

    ResidualSizeRunnable(JunkScanActivity activity, long target, boolean animated) {
        this.activity = activity;
        this.target = target;
        this.animated = animated;
    }

    public final void run() {
        // Nothing starts once finishing, because finish() has already cancelled this animator.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.residualAnimator != null) {
            // The cancelled animator leaves residualSize at its last frame, and that becomes the
            // new start value.
            activity.residualAnimator.cancel();
            activity.residualAnimator.removeAllUpdateListeners();
        }
        activity.residualAnimator = ValueAnimator.ofFloat(activity.residualSize, target);
        activity.residualAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The float path rounds large sizes: anything above 16,777,216 loses low digits
                // before the long cast.
                activity.residualSize = (long) (float) animation.getAnimatedValue();
                FileSizeFormatter formatter = new FileSizeFormatter(activity.residualSize);
                activity.residualText.setText(formatter.sizeText);
            }
        });
        if (animated) {
            activity.residualAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Added only for final counts; the stage is derived from the target, not from
                    // the last frame.
                    activity.residualIconView.setStage(JunkScanStage.fromSize(target));
                }
            });
        }
        activity.residualAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The interim 6000 ms climb is long enough to keep the number moving between the
        // callback's 1500 ms posts.
        activity.residualAnimator.setDuration(animated ? 1500 : 6000).start();
    }
}
