package com.bridazo.test.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.ralrilin.privacy.InterpolatorFactory;

public final class SecurityCircleView$2 implements Runnable {
    final SecurityCircleView view;

    public SecurityCircleView$2(SecurityCircleView view) {
        this.view = view;
    }

    public final void run() {
        // Resets the stop flag so a new run loops until stopRequested is set again.
        view.stopRequested = false;
        view.arcPaint.setColor(Color.parseColor("#32ffffff"));
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(new float[] {0, 1});
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator value) {
                // Rotates the arc start once per second from -90 (top) round to 270; values past
                // 269 are pinned to 270 to land exactly back on the top.
                view.startAngle = (float) value.getAnimatedValue() * 360f + -90f;
                if (view.startAngle > 269) {
                    view.startAngle = 270;
                }
                view.invalidate();
            }
        });
        // The sweep grows to 126 degrees (0.35 × 360) in the first 363ms, then
        // sweepShrinkAnimator shrinks it to 0 over the next 637ms, so the pair lasts 1000ms like
        // rotateAnimator.
        ValueAnimator sweepGrowAnimator = ValueAnimator.ofFloat(new float[] {0f, 0.35f});
        sweepGrowAnimator.setDuration(363);
        sweepGrowAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
        sweepGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.sweepAngle = 360 * (float) valueAnimator.getAnimatedValue();
            }
        });
        ValueAnimator sweepShrinkAnimator = ValueAnimator.ofFloat(new float[] {0.35f, 0});
        sweepShrinkAnimator.setStartDelay(363);
        sweepShrinkAnimator.setDuration(637);
        sweepShrinkAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
        sweepShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.sweepAngle = 360 * (float) valueAnimator.getAnimatedValue();
            }
        });
        view.pulseAnimator = ValueAnimator.ofFloat(new float[] {0, 100});
        view.pulseAnimator.setDuration(1000);
        // The pulse stroke scales with the view size: a 300px view gives 3.9px, peaking at about
        // 3.86px when tmp is 0.3.
        final float strokeScale = view.size * 0.013f;
        view.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float top;
            float bottom;
            float left;
            float right;

            public final void onAnimationUpdate(ValueAnimator animator) {
                float tmp = (float) animator.getAnimatedValue() / 100f;
                // Ring stroke grows during the first 30% of the pulse, then fades out
                if (tmp <= 0.3) {
                    // At tmp = 0.3 both branches give about 1 × strokeScale and alpha about 115,
                    // so the width and alpha curves meet without a jump.
                    view.outerStrokeWidth = 3.3f * tmp * strokeScale;
                    view.outerRingPaint.setAlpha((int) (30 + 283 * tmp));
                } else if (tmp > 0.3f) {
                    view.outerStrokeWidth = strokeScale * (1 - tmp) * 1.43f;
                    view.outerRingPaint.setAlpha((int) (115 * (1 - tmp) * 1.43f));
                }
                // The outer ring bounds grow from the disc radius out to the view edge over the
                // pulse.
                left = (-view.radius) - ((((view.size / 2) - view.radius)) * tmp);
                top = (-view.radius) - (((view.height / 2) - view.radius)) * tmp;
                right = view.radius + (((view.size / 2) - view.radius)) * tmp;
                bottom = view.radius + ((view.height / 2) - view.radius) * tmp;
                view.outerRingBounds.set(left, top, right, bottom);
            }
        });

        view.animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = view.animatorSet.play(rotateAnimator).with(sweepGrowAnimator);
        builder.with(sweepShrinkAnimator);
        builder.with(view.pulseAnimator);
        view.animatorSet.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator) {
                view.sweepAngle = 0;
                view.startAngle = -90;
                // Each cycle ends with the arc reset; without a stop request the set restarts
                // after 100ms, otherwise finalAnimator runs once.
                if (!view.stopRequested) {
                    if (view.isAttachedToWindow()) {
                        view.animatorSet.setStartDelay(100);
                        view.animatorSet.start();
                    }
                } else {
                    view.finalAnimator.start();
                    // Listeners are removed before cancel, since cancel would otherwise call
                    // onAnimationEnd again and restart the loop.
                    view.animatorSet.removeAllListeners();
                    view.animatorSet.cancel();
                }
            }
        });
        view.animatorSet.start();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public final void onViewAttachedToWindow(View v) {
                if (!view.stopRequested && !view.animatorSet.isStarted()) {
                    view.animatorSet.start();
                }
            }

            public final void onViewDetachedFromWindow(View v) {
            }
        });

        // finalAnimator is created after the loop starts but is used only after at least one full
        // cycle, so it exists by then.
        view.finalAnimator = ValueAnimator.ofFloat(new float[] {0, 1});
        view.finalAnimator.setDuration(1040);
        view.finalAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0, 0.67f, 1));
        view.finalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float tmp = (float) valueAnimator.getAnimatedValue();
                view.sweepAngle = 360 * tmp;
                view.invalidate();
            }
        });
        view.finalAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator) {
                // listener is never checked for null; one must be set before the final animation
                // ends.
                view.listener.onFinished();
            }
        });
    }
}
