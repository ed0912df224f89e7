/*
 * Applies each animated color to the activity's app bar, toolbar and status bar; the animated
 * value is cast to int, so the animator must produce Integer values.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.animation.ValueAnimator;

public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CleanDetailActivity activity;

    public ColorUpdateListener(CleanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int cleanDoneColor = (int) animation.getAnimatedValue();

        activity.appBarLayout.setBackgroundColor(cleanDoneColor);
        activity.toolbar.setBackgroundColor(cleanDoneColor);

        StatusBarUtils.setStatusBarColor(activity, cleanDoneColor);
    }
}
