/*
 * Remove animation used by the clean button: each removed row slides left by the root view's width
 * over 200 ms, starting after its index times staggerDelay, and AnimationEndListener handles the
 * end. Example: with staggerDelay 40, the row at index 2 starts after 80 ms.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;

final class CleanItemAnimator extends ItemAnimator {
    final PrivateMessageFragment fragment;

    CleanItemAnimator(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void animateRemove(RecyclerView.ViewHolder holder, int index) {
        int width = holder.itemView.getRootView().getWidth();
        ViewAnimations.animate(holder.itemView).translationX(-width).setDuration(200).setStartDelay(index * (long) staggerDelay).setInterpolator(interpolator).setListener(new AnimationEndListener(holder)).start();
    }
}
