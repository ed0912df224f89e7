package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/**
 * Turns one ring to the animated angle; in its last turn the ring fades out. lastAngle holds the
 * angle of the previous frame, -1 before the first.
 */
public final class NormalBoostCircle$11 implements ValueAnimator.AnimatorUpdateListener {
    final NormalBoostCircle circle;
    final int index;
    final int rotateTimes;
    final float[] lastAngle;

    public NormalBoostCircle$11(NormalBoostCircle circle, int index, int rotateTimes, float[] lastAngle) {
        this.circle = circle;
        this.index = index;
        this.rotateTimes = rotateTimes;
        this.lastAngle = lastAngle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float angle = (Float) animation.getAnimatedValue();
        circle.ringAngles[index] = angle - 90f;
        float lastTurnStart = (rotateTimes - 1) * 360f;
        if (angle > lastTurnStart && lastAngle[0] >= 0) {
            float left = 1f - (angle - lastTurnStart) / (rotateTimes * 360f - 90f - lastTurnStart);
            circle.ringPaints[index].setAlpha((int) (circle.ringAlphas[index] * Math.max(0f, left)));
        }
        lastAngle[0] = angle;
        circle.invalidate();
    }
}
