/*
 * Writes each float value from a ValueAnimator into the JunkDetailActivity's size and unit text,
 * so the header counts through sizes as the animation runs.
 */
package com.bridazo.test.module.junkclean;

import android.animation.ValueAnimator;

import com.bridazo.test.utils.FileSizeFormatter;

public final class SizeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final JunkDetailActivity activity;

    public SizeAnimatorUpdateListener(JunkDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float val = (float) valueAnimator.getAnimatedValue();
        // The cast drops the fraction, e.g. 1536.9 becomes 1536. An animator that does not produce
        // Float values would fail the cast above.
        FileSizeFormatter sizeFormatter = new FileSizeFormatter((long) val);
        activity.sizeView.setText(sizeFormatter.sizeText);
        activity.unitView.setText(sizeFormatter.unitText);

    }
}
