/*
 * Works like WhoStealDataDetailView$1, waiting for the item animator to go idle, except that the
 * empty-state refresh it leads to runs one second after the animations end.
 */
package com.bridazo.test.module.whostealdata;

final class WhoStealDataDetailView$2 implements Runnable {
    final WhoStealDataDetailView view;
    boolean pending;

    WhoStealDataDetailView$2(WhoStealDataDetailView view) {
        this.view = view;
        this.pending = false;
    }

    @Override
    public final void run() {
        if (!this.pending) {
            this.pending = true;
            this.view.itemAnimator.isRunning(new WhoStealDataDetailView$2$1(this));
        }
    }
}
