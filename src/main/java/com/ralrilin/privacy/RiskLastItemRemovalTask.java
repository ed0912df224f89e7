/*
 * Completion step for removing the only risk card. It runs after the 150 ms animation and before
 * the card and header rows are reported removed: it takes the card from riskItems, hides it,
 * clears currentItem and notifies the listener.
 */
package com.ralrilin.privacy;

final class RiskLastItemRemovalTask implements Runnable {
    final DangerItemAdapter adapter;
    final Card card;

    RiskLastItemRemovalTask(DangerItemAdapter adapter, Card card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public final void run() {
        this.adapter.riskItems.remove(this.card);
        this.card.onHidden();
        this.adapter.currentItem = null;
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemRemoved();
        }
        new StringBuilder("riskItemList:").append(this.adapter.riskItems.size());
    }
}
