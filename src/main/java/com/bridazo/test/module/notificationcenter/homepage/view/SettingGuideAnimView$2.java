package com.bridazo.test.module.notificationcenter.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import android.support.v4.view.animation.PathInterpolatorCompat;
import com.bridazo.test.util.DimenUtils;

public final class SettingGuideAnimView$2 extends AnimatorListenerAdapter {
    final SettingGuideAnimView view;

    public SettingGuideAnimView$2(SettingGuideAnimView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The ring grows from the 20 dp dot edge out to 26 dp; with repeat count 1 it plays twice,
        // 1.2 s in all.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(DimenUtils.dpToPx(20),
                DimenUtils.dpToPx(26));
        valueAnimator.setDuration(600L);
        valueAnimator.setRepeatCount(1);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                view.ringRadius = (Float) animation.getAnimatedValue();
                // Alpha falls linearly with radius: 255 at 20 dp, about 128 at 23 dp, 0 at 26 dp.
                view.ringAlpha = 255 - (int)
                        (((Float) animation.getAnimatedValue() - DimenUtils.dpToPx(20))
                                * 255.0f / (DimenUtils.dpToPx(26) - DimenUtils.dpToPx(20)));
                view.invalidate();
            }
        });
        valueAnimator.start();

        // After 1.8 s, which leaves 0.6 s after the first pulse ends, a second identical double
        // pulse runs. It is not cancelled if the view is detached.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(DimenUtils.dpToPx(20), DimenUtils.dpToPx(26));
                valueAnimator.setDuration(600);
                valueAnimator.setRepeatCount(1);
                valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        view.ringRadius = (float) valueAnimator.getAnimatedValue();
                        view.ringAlpha = 255 - (int) (255 * ((float) valueAnimator.getAnimatedValue() - DimenUtils
                                .dpToPx(20)) / (DimenUtils.dpToPx(26) - DimenUtils
                                .dpToPx(20)));
                        view.invalidate();
                    }
                });
                valueAnimator.start();
            }
        }, 1800);
    }
}
