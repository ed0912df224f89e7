package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Animators that bring a list row in: it slides by a part of the list's width.
 */
public final class AnimationHelper {
    /** Slides the row in from the left, over percent of the list's width. */
    public static void addSlideAnimator(List<Animator> animators, View itemView, RecyclerView recyclerView, float percent) {
        animators.add(ObjectAnimator.ofFloat(itemView, "translationX", -recyclerView.getLayoutManager().getWidth() * percent, 0f));
    }

    /** Slides the row in from the right, over percent of the list's width. */
    public static void addSlideInAnimator(List<Animator> animators, View itemView, RecyclerView recyclerView, float percent) {
        animators.add(ObjectAnimator.ofFloat(itemView, "translationX", recyclerView.getLayoutManager().getWidth() * percent, 0f));
    }
}
