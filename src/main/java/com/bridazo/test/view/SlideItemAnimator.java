package com.bridazo.test.view;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Item animator whose removals slide the card out in the way the list gives in animateSlideOut;
 * the list ends that animation with a SlideAnimatorListener.
 */
public abstract class SlideItemAnimator extends DefaultItemAnimator {
    protected final Interpolator interpolator = new AccelerateInterpolator();

    protected abstract void animateSlideOut(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveStarting(holder);
        animateSlideOut(holder, holder.getLayoutPosition());
        return false;
    }

    /** Ends a slide-out: puts the view back in place and tells the list the removal is done. */
    protected class SlideAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public SlideAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationX(0);
            dispatchRemoveFinished(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationX(0);
        }
    }
}
