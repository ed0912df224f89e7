/*
 * Shows each animated size in the activity's header number and unit; the value is cast to Float
 * and then truncated to whole bytes (1536.7f shows as 1536), so the animator must produce Float
 * values.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;

public final class SizeTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CleanDetailActivity activity;

    public SizeTextUpdateListener(CleanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long size = (long) ((float) animation.getAnimatedValue());
        FileSize sizeInfo = new FileSize(size);

        activity.sizeLargeText.setText(sizeInfo.number);
        activity.unitText.setText(sizeInfo.unit);
    }
}
