/*
 * Swaps the header from the status text to the subtitle in one 500 ms set. The status text slides
 * 120 px left as its alpha falls to 0, while the subtitle slides in from 60 px right of its
 * current translation as its alpha rises from 0 to its present value. When the set ends on a
 * screen that is not finishing, the stored clean count rises by one and animateHeaderImageIn
 * begins the exit.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bridazo.test.module.security.SecurityProvider;

final class TitleSwapRunnable implements Runnable {
    final ScanResultActivity activity;

    TitleSwapRunnable(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.statusText.setVisibility(View.INVISIBLE);
        activity.subtitleText.setVisibility(View.VISIBLE);
        // Both start translations are read from the views because the app bar offset code may
        // already have shifted them.
        float startX = activity.statusText.getTranslationX();
        float endX = activity.subtitleText.getTranslationX();
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(activity.statusText, "translationX",
                startX, startX - 120);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(activity.statusText, "alpha",
                activity.statusText.getAlpha(), 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(activity.subtitleText, "translationX",
                endX + 60, endX);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(activity.subtitleText, "alpha",
                0f, activity.subtitleText.getAlpha());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(animator0, animator1, animator2, animator3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (!activity.isFinishing()) {
                    SecurityProvider.setCleanCount(
                            SecurityProvider.getCleanCount() + 1);
                    activity.animateHeaderImageIn();
                }
            }

        });
        animatorSet.start();
    }

}
