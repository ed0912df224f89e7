package com.ralrilin.privacy;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item animator whose removals run one after another: the pending removed rows are put in the
 * comparator's order and the row at index i starts its animateRemove(holder, i) i staggerDelay ms
 * after the first; each is finished once its removeDuration is over.
 */
public class ItemAnimator extends DefaultItemAnimator {
    public long removeDuration = 120;
    public long addDuration = 120;
    public long moveDuration = 250;
    public long changeDuration = 250;
    public int staggerDelay;
    public Comparator comparator;
    protected Interpolator interpolator = new LinearInterpolator();
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        setAddDuration(addDuration);
        setMoveDuration(moveDuration);
        setChangeDuration(changeDuration);
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
        pendingRemovals.clear();
        if (comparator != null) {
            Collections.sort(removals, comparator);
        }
        for (int i = 0; i < removals.size(); i++) {
            final RecyclerView.ViewHolder holder = removals.get(i);
            animateRemove(holder, i);
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.animate().cancel();
                    holder.itemView.setTranslationX(0);
                    holder.itemView.setAlpha(1);
                    dispatchRemoveFinished(holder);
                }
            }, removeDuration + (long) i * staggerDelay);
        }
        super.runPendingAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || super.isRunning();
    }

    /** Fades the row out; subclasses give their own way. */
    protected void animateRemove(RecyclerView.ViewHolder holder, int index) {
        holder.itemView.animate().alpha(0).setDuration(removeDuration).setStartDelay((long) index * staggerDelay).start();
    }
}
