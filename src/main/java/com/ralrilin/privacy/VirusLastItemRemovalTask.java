/*
 * Completion step for removing the only virus card, run before the card and header rows are
 * reported removed. It takes the card from virusItems, hides it, clears currentItem and notifies
 * the listener.
 */
package com.ralrilin.privacy;

final class VirusLastItemRemovalTask implements Runnable {
    final DangerItemAdapter adapter;
    final Card card;

    VirusLastItemRemovalTask(DangerItemAdapter adapter, Card card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public final void run() {
        this.adapter.virusItems.remove(this.card);
        this.card.onHidden();
        this.adapter.currentItem = null;
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemRemoved();
        }
    }
}
