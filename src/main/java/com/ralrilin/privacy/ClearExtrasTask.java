/*
 * Runnable that empties the adapter's extraItems list and, when a listener is set, reports that
 * through onSuggestionsCleared.
 */
package com.ralrilin.privacy;

final class ClearExtrasTask implements Runnable {
    final DangerItemAdapter adapter;

    ClearExtrasTask(DangerItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.extraItems.clear();
        if (this.adapter.listener != null) {
            this.adapter.listener.onSuggestionsCleared();
        }
    }
}
