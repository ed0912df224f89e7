/*
 * Adapts an animator's end event into a Runnable call: onAnimationEnd runs the stored runnable
 * when one was given and does nothing when it is null.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {
    private final Runnable runnable;
    private final WifiBoostActivity activity;

    AnimationEndListener(WifiBoostActivity wifiBoostActivity, Runnable runnable) {
        activity = wifiBoostActivity;
        this.runnable = runnable;
    }

    /** For a row's remove animation; the item animator finishes the row itself. */
    AnimationEndListener(android.support.v7.widget.RecyclerView.ViewHolder holder) {
        // Both fields are set to null, so the end of this animation runs nothing.
        this(null, null);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
