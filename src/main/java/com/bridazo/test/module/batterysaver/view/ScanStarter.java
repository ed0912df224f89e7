/*
 * Builds and starts the looping scan animation for a BatteryScanView by writing the view's public
 * drawing fields from value animators. Each one-second cycle plays three animators together: the
 * start angle turns a full circle, the sweep grows to 126 degrees in 363 ms, and then it shrinks
 * back to 0 over 637 ms. When the set ends and isStopped is false, a check 50 ms later either
 * restarts the same set or, once isScanDone is set, plays a final 0-to-360 sweep and notifies the
 * listener. Each start of the set also restarts a pulse animator kept on the view that widens and
 * fades the outer ring.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;

import com.ralrilin.privacy.EaseOutInterpolator;
import com.ralrilin.privacy.InterpolatorFactory;

public final class ScanStarter implements Runnable {
    final BatteryScanView scanView;

    public ScanStarter(BatteryScanView view) {
        scanView = view;
    }

    @Override
    public final void run() {
        // Clears any earlier stop so that this run can proceed.
        scanView.isStopped = false;
        if (scanView.isStopped) {
            return;
        }
        //rotation
        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0, 1f);
        startAngleAnimator.setDuration(1000);
        startAngleAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0f, 0.67f, 1f));
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps 0..1 to -90..270 degrees, so the arc starts at the top (Canvas angle -90)
                // and turns once clockwise per cycle.
                scanView.startAngle = -90F + value * 360f;
                scanView.invalidate();
            }
        });
        //grow
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0, 0.35f);
        sweepAnimator.setDuration(363);
        sweepAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0f, 0.67f, 1f));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value;
                value = (float) animation.getAnimatedValue();
                // At the end of the grow step, 0.35 of a turn is 126 degrees.
                scanView.sweepAngle = value * 360f;
                scanView.invalidate();
            }
        });

        //shrinking
        ValueAnimator cutAnimator = ValueAnimator.ofFloat(0.35f, 0);
        // Starts when the grow step ends, and 363 + 637 = 1000 ms, so all three animators finish
        // with the rotation and the sweep is back at 0 when the set ends.
        cutAnimator.setStartDelay(363);
        cutAnimator.setDuration(637);
        cutAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0f, 0.67f, 1f));
        cutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scanView.sweepAngle = value * 360f;
                scanView.invalidate();
            }
        });
        // The set is stored on the view so that the end listener can restart the same set each
        // cycle.
        scanView.animatorSet = new AnimatorSet();
        scanView.animatorSet.play(startAngleAnimator).with(sweepAnimator).with(cutAnimator);
        scanView.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (scanView.isStopped) {
                    return;
                }
                // The no-argument Handler posts to the looper of the thread running this callback,
                // which gives a 50 ms gap before the done flag is checked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (scanView.isScanDone) {
                            if (!scanView.isStopped) {
                                // Resets the arc to the top so the final sweep grows from 12
                                // o'clock; the animated value is used directly as degrees, 0 to
                                // 360.
                                scanView.startAngle = -90F;
                                scanView.rotateAnimator = ValueAnimator.ofFloat(0, 360f);
                                scanView.rotateAnimator.setDuration(1000);
                                scanView.rotateAnimator.setInterpolator(new EaseOutInterpolator());
                                scanView.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(final ValueAnimator animation) {
                                        scanView.sweepAngle = (float) animation.getAnimatedValue();
                                        scanView.invalidate();
                                    }
                                });
                                scanView.rotateAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // onScanReset runs only after the full sweep finishes,
                                        // whereas onScanFinish below is called right away.
                                        if (scanView.listener != null) {
                                            scanView.listener.onScanReset();
                                        }
                                    }
                                });
                                scanView.rotateAnimator.start();
                            }
                            // This is called even if the view was stopped during the 50 ms delay,
                            // in which case the final sweep is skipped.
                            if (scanView.listener != null) {
                                scanView.listener.onScanFinish();
                            }
                        } else {
                            if (!scanView.isStopped) {
                                // While the scan is not done, the same set is replayed, which
                                // fires onAnimationStart again and restarts the pulse.
                                scanView.animatorSet.start();
                            }
                        }
                    }
                }, 50);
            }

            @Override
            public final void onAnimationStart(final Animator animation) {
                if (scanView.isStopped) {
                    return;
                }
                // Restores the ring's alpha, which the pulse's end listener sets to 0.
                scanView.alpha = 0x50;
                // The pulse animator is created once and kept on the view; later cycles cancel it
                // and start it again so it stays in step with the set.
                if (scanView.sweepAnimator != null) {
                    scanView.sweepAnimator.cancel();
                    scanView.sweepAnimator.start();
                } else {
                    scanView.sweepAnimator = ValueAnimator.ofFloat(0, 1f);
                    scanView.sweepAnimator.setDuration(1000);
                    scanView.sweepAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0f, 0.67f, 1f));
                    scanView.sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(final ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // The radius grows from halfHeight to 1.25 times halfHeight, for
                            // example from 50 to 62.5 when halfHeight is 50.
                            scanView.radius = scanView.halfHeight + value * scanView.halfHeight * 0.25f;
                            // The stroke rises linearly to maxStrokeWidth at the midpoint and then
                            // falls back: with a maximum of 8, a value of 0.25 gives 4, 0.5 gives
                            // 8, 0.75 gives 4 and 1 gives 0.
                            if (value <= 0.5) {
                                scanView.strokeProgress = value * scanView.maxStrokeWidth * 2;
                            } else {
                                scanView.strokeProgress = scanView.maxStrokeWidth - (value - 0.5f) * (scanView.maxStrokeWidth * 2);
                            }
                            scanView.invalidate();
                        }
                    });
                    scanView.sweepAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(final Animator animation) {
                            // Hides the ring once the pulse ends, until the next start of the set
                            // restores its alpha.
                            scanView.alpha = 0;
                            scanView.invalidate();
                        }
                    });
                    scanView.sweepAnimator.start();
                }
            }
        });
        scanView.animatorSet.start();
    }
}
