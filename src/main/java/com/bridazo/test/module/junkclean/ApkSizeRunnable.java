/*
 * Animates the APK size counter from the activity's current apkSize to a new target. Each run
 * cancels the previous apkAnimator and starts a new one from the value on screen, because the
 * update listener writes every frame back into apkSize and apkText. A run for a finished count
 * takes 1500 ms and sets the APK icon's stage when it ends. An interim run takes 6000 ms and can
 * be cut short by a later run.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bridazo.test.module.junkclean.utils.JunkScanStage;
import com.bridazo.test.utils.FileSizeFormatter;

final class ApkSizeRunnable implements Runnable {
    final JunkScanActivity activity;
    final long target;
    /**
     * The callback passes true once the category is finished; that choice sets both the duration
     * and the stage listener.
     */
    final boolean animated;

    ApkSizeRunnable(JunkScanActivity activity, long target, boolean animated) {
        this.activity = activity;
        this.target = target;
        this.animated = animated;
    }

    public final void run() {
        // After finish() has started, do nothing; finish() has already cancelled the running
        // animators.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.apkAnimator != null) {
            // Stops the old animation part-way; apkSize keeps its last frame value, so the
            // animator below continues from there.
            activity.apkAnimator.cancel();
            activity.apkAnimator.removeAllUpdateListeners();
        }
        activity.apkAnimator = ValueAnimator.ofFloat(activity.apkSize, target);
        activity.apkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Values pass through float, so sizes above 16,777,216 are rounded to the nearest
                // float before the cast to long drops the fraction.
                activity.apkSize = (long) (float) animation.getAnimatedValue();
                FileSizeFormatter formatter = new FileSizeFormatter(activity.apkSize);
                activity.apkText.setText(formatter.sizeText);
            }
        });
        if (animated) {
            activity.apkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The stage comes from the final target, not from the animated value.
                    activity.apkIconView.setStage(JunkScanStage.fromSize(target));
                }
            });
        }
        activity.apkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // For example, an interim target gets a slow 6000 ms climb, which a newer post arriving
        // 1500 ms later replaces from wherever it had reached.
        activity.apkAnimator.setDuration(animated ? 1500 : 6000).start();
    }
}
