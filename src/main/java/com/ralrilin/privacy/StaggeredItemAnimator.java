package com.ralrilin.privacy;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Removes rows one after another: the pending removals, in holderComparator's order, each get
 * their index for startRemoveAnimation, which staggers them by staggerDelay. Adds, moves and
 * changes run as the default animator runs them, with the durations set here.
 */
public abstract class StaggeredItemAnimator extends DefaultItemAnimator {
    public long addDuration = 120;
    public long removeDuration = 120;
    public long moveDuration = 250;
    public long staggerDelay = 40;
    public Interpolator interpolator = new DecelerateInterpolator();
    public Comparator<RecyclerView.ViewHolder> holderComparator;

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    protected abstract void startRemoveAnimation(RecyclerView.ViewHolder holder, int animationIndex);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        setAddDuration(addDuration);
        setRemoveDuration(removeDuration);
        setMoveDuration(moveDuration);
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
        pendingRemovals.clear();
        if (holderComparator != null) {
            Collections.sort(removals, holderComparator);
        }
        for (int i = 0; i < removals.size(); i++) {
            running.add(removals.get(i));
            startRemoveAnimation(removals.get(i), i);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (pendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        ViewCompat.animate(holder.itemView).cancel();
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !running.isEmpty() || super.isRunning();
    }

    /** Ends one row's remove animation: the row is put back in place for reuse. */
    public class AnimationEndListener implements ViewPropertyAnimatorListener {
        final RecyclerView.ViewHolder holder;

        public AnimationEndListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationX(0);
            if (running.remove(holder)) {
                dispatchRemoveFinished(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationX(0);
        }
    }
}
