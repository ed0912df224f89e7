/*
 * Animates the cache size counter toward a new target, which the callback sets to app cache plus
 * system cache. The previous cacheAnimator is cancelled and the new one starts from cacheSize.
 * Every frame stores its value in cacheSize and shows it in cacheText, so back-to-back runs chain
 * smoothly. Final runs last 1500 ms and then set the cache icon's stage; interim runs last 6000
 * ms.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bridazo.test.module.junkclean.utils.JunkScanStage;
import com.bridazo.test.utils.FileSizeFormatter;

final class CacheSizeRunnable implements Runnable {
    final JunkScanActivity activity;
    final long target;
    final boolean animated;

    CacheSizeRunnable(JunkScanActivity activity, long target, boolean animated) {
        this.activity = activity;
        this.target = target;
        this.animated = animated;
    }

    public final void run() {
        // Skip once the activity is finishing, so no new animator outlives the screen.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.cacheAnimator != null) {
            // Cancelling leaves cacheSize at the last shown value, which becomes the start point
            // below.
            activity.cacheAnimator.cancel();
            activity.cacheAnimator.removeAllUpdateListeners();
        }
        activity.cacheAnimator = ValueAnimator.ofFloat(activity.cacheSize, target);
        activity.cacheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Going through float rounds sizes above 16,777,216 slightly before truncation to
                // long.
                activity.cacheSize = (long) (float) animation.getAnimatedValue();
                FileSizeFormatter formatter = new FileSizeFormatter(activity.cacheSize);
                activity.cacheText.setText(formatter.sizeText);
            }
        });
        if (animated) {
            activity.cacheAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs only for finished counts and uses the final target, so the icon stage
                    // matches the last number shown.
                    activity.cacheIconView.setStage(JunkScanStage.fromSize(target));
                }
            });
        }
        activity.cacheAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The short 1500 ms duration lets the final value settle quickly; the 6000 ms interim
        // climb keeps moving until the next update replaces it.
        activity.cacheAnimator.setDuration(animated ? 1500 : 6000).start();

    }
}
