/*
 * Listener that starts the given group's full expansion with startAnimation(true) once the
 * animation it is attached to ends.
 */
package com.bridazo.test.module.promote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExpandRestartListener extends AnimatorListenerAdapter {
    final ExpandButtonGroup group;

    public ExpandRestartListener(ExpandButtonGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        group.startAnimation(true);
    }
}
