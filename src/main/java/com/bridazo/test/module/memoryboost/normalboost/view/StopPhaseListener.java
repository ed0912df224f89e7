/*
 * Drives the end of a boost. When its animation starts, it schedules one of two animators
 * according to the phase code in EasyBoostCircle.state. When it ends on a circle whose finish()
 * was called, it either fades the ring and icon out and reports a restart, or reports a stop. Both
 * reporting paths dereference circle.listener, so setListener must be called first.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class StopPhaseListener extends AnimatorListenerAdapter {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;
    final ValueAnimator secondAnimator;

    public StopPhaseListener(final EasyBoostCircle easyBoostCircle, final ValueAnimator valueAnimator, final ValueAnimator valueAnimator2) {
        circle = easyBoostCircle;
        firstAnimator = valueAnimator;
        secondAnimator = valueAnimator2;
    }

    public final void onAnimationEnd(final Animator animator) {
        // If finish() was never called, the end of this animation does nothing.
        if (circle.stopping) {
            if (circle.loop) {
                // Alphas return to full first, because the wave listeners may have left
                // bitmapPaint anywhere between 76 and 221.
                circle.ringPaint.setAlpha(255);
                circle.bitmapPaint.setAlpha(255);
                circle.invalidate();
                final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                        final float fraction = (float) valueAnimator.getAnimatedValue();
                        // Alpha follows the fraction as it falls from 1 to 0; at 0.5 the alpha is
                        // (int) 127.5 = 127.
                        circle.ringPaint.setAlpha((int) (255.0f * fraction));
                        circle.bitmapPaint.setAlpha((int) (255.0f * fraction));
                        circle.invalidate();
                    }
                });
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    public final void onAnimationEnd(final Animator animator) {
                        circle.listener.onComplete();
                    }
                });
                fadeAnimator.setDuration(1000L);
                fadeAnimator.start();
                // onRestart fires as the fade starts, and onComplete follows about 1000 ms later
                // when the fade ends.
                circle.listener.onRestart();
            } else {
                circle.listener.onStop();
            }
        }
    }

    public final void onAnimationStart(final Animator animator) {
        // Phases 1 and 2 start the first animator after 1000 ms, phases 3 and 4 start the second
        // after 1400 ms, and any other code starts the first after 500 ms.
        switch (circle.state) {
            case 1: {
                firstAnimator.setStartDelay(1000L);
                firstAnimator.start();
                break;
            }
            case 2: {
                firstAnimator.setStartDelay(1000L);
                firstAnimator.start();
                break;
            }
            case 3: {
                secondAnimator.setStartDelay(1400L);
                secondAnimator.start();
                break;
            }
            case 4: {
                secondAnimator.setStartDelay(1400L);
                secondAnimator.start();
                break;
            }
            default: {
                firstAnimator.setStartDelay(500L);
                firstAnimator.start();
                break;
            }
        }
    }
}
