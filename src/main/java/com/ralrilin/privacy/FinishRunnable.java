/*
 * Last link of the finish chain: calls finishWithResult, reached through four listener hops,
 * unless the activity is finishing.
 */
package com.ralrilin.privacy;

final class FinishRunnable
        implements Runnable {
    FinishRunnable(FinishDelayListener listener) {
        this.listener = listener;
    }

    FinishDelayListener listener;

    @Override
    public final void run() {
        if (this.listener.listener.listener.listener.activity.isFinishing()) {
            return;
        }
        this.listener.listener.listener.listener.activity.finishWithResult();
    }
}
