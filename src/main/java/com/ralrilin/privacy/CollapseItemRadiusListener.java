package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * Once a row has rounded into a circle, moves it up into the header and hides it; the row's
 * listener then counts it (by its index), and after the group's last row the header is done.
 */
public class CollapseItemRadiusListener extends AnimatorListenerAdapter {
    private final CollapseItemView itemView;
    private final int index;
    private final int translationY;

    public CollapseItemRadiusListener(CollapseItemView itemView, int index, int translationY) {
        this.itemView = itemView;
        this.index = index;
        this.translationY = translationY;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Rows sit one under another, so each climbs past the rows above it as well.
        float distance = translationY - itemView.getTop();
        itemView.animate().translationY(distance).alpha(0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemView.animate().setListener(null);
                CollapseItemView.OnItemCollapseFinishListener listener = itemView.getOnItemCollapseFinishListener();
                if (listener == null) {
                    return;
                }
                listener.onCountChanged(index);
                ViewGroup group = (ViewGroup) itemView.getParent();
                if (group == null || index == group.getChildCount() - 1) {
                    listener.onHeaderAnimationDone();
                }
            }
        }).start();
    }
}
