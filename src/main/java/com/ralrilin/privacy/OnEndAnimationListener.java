/*
 * Starts the flash button when the bottom panel and icons animation set ends, the last stage of
 * the guide's intro.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class OnEndAnimationListener extends AnimatorListenerAdapter {
    final GuideActivity activity;

    OnEndAnimationListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.flashButton.startFlash();
    }
}
