package com.bridazo.test.module.promote.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Makes a view pulse like a spreading ring while the charging promotion is shown: it grows and
 * fades out over and over until stopped.
 */
public class ChargingSpreadView {
    static final long WAVE_DURATION = 1200L;

    public final View view;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public boolean started;
    /** Redraws the ring once a wave, while started. */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (started) {
                view.invalidate();
                view.postDelayed(this, WAVE_DURATION);
            }
        }
    };

    public ChargingSpreadView(View view) {
        this.view = view;
        animator.setDuration(WAVE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ChargingSpreadView.this.view.setScaleX(1f + 0.4f * fraction);
                ChargingSpreadView.this.view.setScaleY(1f + 0.4f * fraction);
                ChargingSpreadView.this.view.setAlpha(1f - fraction);
            }
        });
    }
}
