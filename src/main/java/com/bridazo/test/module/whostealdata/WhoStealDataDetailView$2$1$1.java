/*
 * Runnable posted by WhoStealDataDetailView$2$1 that re-checks whether the detail list is empty
 * and shows the matching view.
 */
package com.bridazo.test.module.whostealdata;

final class WhoStealDataDetailView$2$1$1 implements Runnable {
    final WhoStealDataDetailView$2$1 parent;

    WhoStealDataDetailView$2$1$1(WhoStealDataDetailView$2$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.parent.view.updateEmptyState();
    }
}
