package com.bridazo.test.main.mainpager.home;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.support.v4.view.animation.PathInterpolatorCompat;

final class SecurityCircleView$4 implements Runnable {
    final SecurityCircleView view;

    SecurityCircleView$4(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Starts one scan cycle; animatorSet repeats through its end listener until paused is set,
        // then endAnimator runs.
        SecurityCircleView view = this.view;
        view.paused = false;
        view.arcPaint.setColor(Color.parseColor("#32ffffff"));
        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        startAngleAnimator.setDuration(1000);
        startAngleAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
        startAngleAnimator.addUpdateListener(new SecurityCircleView$5(view));
        // Both sweep animators write sweepAngle: the first raises it to 126 degrees over 363 ms,
        // the second starts at 363 ms and returns it to 0 by 1000 ms.
        ValueAnimator innerRingAnimator = ValueAnimator.ofFloat(0.0f, 0.35f);
        innerRingAnimator.setDuration(363);
        innerRingAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
        innerRingAnimator.addUpdateListener(new SecurityCircleView$6(view));
        ValueAnimator secondaryAnimator = ValueAnimator.ofFloat(0.35f, 0.0f);
        secondaryAnimator.setStartDelay(363);
        secondaryAnimator.setDuration(637);
        secondaryAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
        secondaryAnimator.addUpdateListener(new SecurityCircleView$7(view));
        // Runs 0 to 100 over the same second; its listener divides by 100 to get progress.
        view.progressAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        view.progressAnimator.setDuration(1000);
        // Base stroke width: a 400 px view gives 5.2 px.
        float originStrokeWidth = view.viewSize * 0.013f;
        view.progressAnimator.addUpdateListener(new SecurityCircleView$8(view, originStrokeWidth));
        view.animatorSet = new AnimatorSet();
        view.animatorSet.play(startAngleAnimator).
                with(innerRingAnimator).
                with(secondaryAnimator).
                with(view.progressAnimator);
        view.animatorSet.addListener(new SecurityCircleView$9(view));
        view.animatorSet.start();
        // Only prepared here; it is started from the set's end listener once paused is true.
        view.endAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        view.endAnimator.setDuration(1040);
        view.endAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
        view.endAnimator.addUpdateListener(new SecurityCircleView$10(view));
        view.endAnimator.addListener(new SecurityCircleView$2(view));
    }
}
