/*
 * Finish listener used by WhoStealDataDetailView$2. When the item animator is idle, it clears the
 * pending flag and posts an empty-state refresh on the view's handler 1000 ms later.
 */
package com.bridazo.test.module.whostealdata;

import android.support.v7.widget.RecyclerView;

final class WhoStealDataDetailView$2$1 implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    final WhoStealDataDetailView$2 parent;

    WhoStealDataDetailView$2$1(WhoStealDataDetailView$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationsFinished() {
        this.parent.pending = false;
        this.parent.view.handler.postDelayed(new WhoStealDataDetailView$2$1$1(this), 1000);
    }
}
