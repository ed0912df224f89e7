/*
 * Animates the progress ring and the total size together, triggers the ring's finish effect, and
 * changes the background colour as the size grows. Each run cancels the previous progress and size
 * animators and restarts both from the activity's current progress and totalSize. Repeated posts
 * from the callback therefore join into one continuous climb. The ring never aims below 85%. The
 * final animated run uses 1500 ms for both animations, and the end of its size animation sets
 * autoFinish, which the activity's ring listener checks before showing results.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.module.junkclean.utils.JunkScanStage;
import com.bridazo.test.module.junkclean.view.CircleProgressView;
import com.bridazo.test.utils.FileSizeFormatter;

final class TotalProgressRunnable implements Runnable {
    final JunkScanActivity activity;
    /**
     * Fraction of a full ring; the callback passes 1.0 when the scan finishes.
     */
    final float target;
    final boolean animated;
    /**
     * Total size to count up to.
     */
    final long size;

    TotalProgressRunnable(JunkScanActivity activity, float target, boolean animated, long size) {
        this.activity = activity;
        this.target = target;
        this.animated = animated;
        this.size = size;
    }

    public final void run() {
        if (activity.isFinishing()) {
            return;
        }

        if (activity.progressAnimator != null) {
            activity.progressAnimator.cancel();
            activity.progressAnimator.removeAllUpdateListeners();
            // All listeners are removed as well, so the cancelled progress animator leaves no
            // callbacks behind.
            activity.progressAnimator.removeAllListeners();
        }

        // 至少停留在85%
        float minValue = 0.85f;
        // For example, a target of 0.4 animates to 0.85, while 1.0 stays 1.0.
        float endProgress = target < minValue ? minValue : target;
        activity.progressAnimator = ValueAnimator.ofFloat(activity.progress, endProgress);
        activity.progressAnimator.setInterpolator(new LinearInterpolator());
        activity.progressAnimator.setDuration(animated ? 1500 : 6000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                activity.progress = (float) animation.getAnimatedValue();
                CircleProgressView view = activity.progressView;
                // For example, a progress of 0.975 gives 351 degrees and marks the ring almost
                // full; anything at or below about 0.972 stays at or under 350.
                view.sweepAngle = activity.progress * 360;
                if (view.sweepAngle > 350 && view.sweepAngle <= 360) {
                    view.isAlmostFull = true;
                }

                // The first frame that sees the pending flag builds the finish effect, and the
                // flag is cleared below so the effect is built once.
                if (view.pendingFinishAnimation) {
                    final CircleProgressView circleProgressView = view;

                    // The flash runs from 0 to 1 over 1000 ms. The ring grows to 0.35 in 454 ms
                    // and then shrinks from 454 ms for 545 ms, ending at 999 ms, so both finish
                    // with the flash.
                    ValueAnimator animator1 = ValueAnimator.ofFloat(0, 1);
                    animator1.setDuration(1000);
                    animator1.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                    animator1.addUpdateListener(new CircleProgressView.FlashUpdateListener(view));

                    ValueAnimator animator3 = ValueAnimator.ofFloat(0f, 0.35f);
                    animator3.setDuration(454);
                    animator3.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                    animator3.addUpdateListener(new CircleProgressView.RingGrowListener(view));


                    ValueAnimator animator5 = ValueAnimator.ofFloat(0.35f, 0f);
                    animator5.setStartDelay(454);
                    animator5.setDuration(545);
                    animator5.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                    animator5.addUpdateListener(new CircleProgressView.RingShrinkListener(view));

                    final CircleProgressView progressView = circleProgressView;
                    circleProgressView.finishAnimatorSet = new AnimatorSet();
                    circleProgressView.finishAnimatorSet.play(animator1).with(animator3).with(animator5);

                    circleProgressView.finishAnimatorSet.addListener(new CircleProgressView.FinishEndListener(progressView));
                    // The whole finish set waits 600 ms before starting.
                    circleProgressView.finishAnimatorSet.setStartDelay(600);
                    circleProgressView.finishAnimatorSet.start();
                    circleProgressView.pendingFinishAnimation = false;
                }

                // Redraws on every frame, since sweepAngle is a plain field the view does not
                // watch.
                view.invalidate();
            }
        });
        activity.progressAnimator.setInterpolator(new LinearInterpolator());

        if (activity.sizeAnimator != null) {
            // Only update listeners are removed. Cancelling an earlier animated run therefore
            // still fires its end listener and sets autoFinish.
            activity.sizeAnimator.removeAllUpdateListeners();
            activity.sizeAnimator.cancel();
        }

        // The start is the larger of totalSize and the three category sizes added together. For
        // example, 3 + 2 + 1 = 6 against a totalSize of 4 starts at 6, so the total never shows
        // less than its parts.
        activity.totalSize = activity.apkSize + activity.cacheSize + activity.residualSize > activity.totalSize ? activity.apkSize + activity.cacheSize + activity.residualSize : activity.totalSize;
        activity.sizeAnimator = ValueAnimator.ofFloat(activity.totalSize, size);
        activity.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public final void onAnimationUpdate(ValueAnimator animation) {
                activity.totalSize = (long) (float) animation.getAnimatedValue();
                FileSizeFormatter formatter = new FileSizeFormatter(activity.totalSize);
                activity.sizeText.setText(formatter.sizeValue);
                activity.sizeUnitText.setText(formatter.sizeUnit);

                // 10 * 1024 * 1024 = 10,485,760 and 70 * 1024 * 1024 = 73,400,320. Because of the
                // else-if, the danger check waits at least one frame after the warning fires.
                if (!activity.isLargeJunk && activity.totalSize > 10 * 1024 * 1024) {
                    activity.isLargeJunk = true;
                    activity.changeBackgroundColor(JunkScanStage.WARNING);
                } else if (!activity.isMediumJunk && activity.totalSize > 70 * 1024 * 1024) {
                    activity.isMediumJunk = true;
                    activity.changeBackgroundColor(JunkScanStage.DANGER);
                }
            }
        });

        activity.sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        activity.sizeAnimator.setDuration(animated ? 1500 : 6000);

        if (animated) {
            // Only the final run sets autoFinish, so interim runs never open results.
            activity.sizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    activity.autoFinish = true;
                }
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start at once with the same duration, so the ring and the number finish
        // together.
        animatorSet.playTogether(activity.sizeAnimator, activity.progressAnimator);
        animatorSet.start();
    }
}
