/*
 * Finish listener used by WhoStealDataDetailView$1. Once the item animator is idle, it clears that
 * runnable's pending flag and refreshes the detail view's empty state.
 */
package com.bridazo.test.module.whostealdata;

import android.support.v7.widget.RecyclerView;

final class WhoStealDataDetailView$1$1 implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    final WhoStealDataDetailView$1 parent;

    WhoStealDataDetailView$1$1(WhoStealDataDetailView$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationsFinished() {
        this.parent.pending = false;
        this.parent.view.updateEmptyState();
    }
}
