/*
 * Removes the adapter's current card with the slide animation and, if an automatic pass is still
 * on, restarts the direct pass 400 ms later.
 */
package com.ralrilin.privacy;

final class ResolveNextTask implements Runnable {
    final DangerItemAdapter adapter;

    ResolveNextTask(DangerItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.removeDangerItem(this.adapter.currentItem, true);
        if (this.adapter.resolving) {
            this.adapter.handler.postDelayed(this.adapter.resolveDirectRunnable, 400);
        }
    }
}
