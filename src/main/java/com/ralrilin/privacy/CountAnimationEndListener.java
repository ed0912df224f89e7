/*
 * Runs when the last settle animator ends and starts the result sequence: it shows totalCount with
 * its plural label, then after 600 ms fades the surrounding content out linearly over 280 ms.
 * ContentFadeUpdater applies that fade and ContentFadeListener chains the done-icon step; both
 * reach the activity through this object's field.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

final class CountAnimationEndListener
        extends AnimatorListenerAdapter {
    CountAnimationEndListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    BatterySaverActivity activity;

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.resultCountText.setText(String.valueOf(this.activity.totalCount));
        TextView textView = (TextView) this.activity.findViewById(R.id.acc);
        textView.setText(this.activity.getResources().getQuantityText(R.plurals.c, this.activity.totalCount));
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setDuration(280);
        alphaAnimator.setStartDelay(600);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ContentFadeUpdater(this));
        alphaAnimator.addListener(new ContentFadeListener(this));
        alphaAnimator.start();
    }
}
