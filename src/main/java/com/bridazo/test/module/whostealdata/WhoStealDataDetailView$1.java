/*
 * Runnable that waits for the detail view's item animator to go idle and then refreshes the empty
 * state.
 */
package com.bridazo.test.module.whostealdata;

final class WhoStealDataDetailView$1 implements Runnable {
    final WhoStealDataDetailView view;
    boolean pending;

    WhoStealDataDetailView$1(WhoStealDataDetailView view) {
        this.view = view;
        this.pending = false;
    }

    @Override
    public final void run() {
        // The pending flag stops a second finish listener from being registered while one is still
        // waiting.
        if (!this.pending) {
            this.pending = true;
            this.view.itemAnimator.isRunning(new WhoStealDataDetailView$1$1(this));
        }
    }
}
