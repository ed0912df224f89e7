/*
 * Completion step for removing a risk card that is not its section's last one. After the animation
 * it takes the card from riskItems, hides it, clears currentItem and notifies the listener.
 */
package com.ralrilin.privacy;

final class RiskItemRemovalTask implements Runnable {
    final DangerItemAdapter adapter;
    final Card card;

    RiskItemRemovalTask(DangerItemAdapter adapter, Card card) {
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
    }
}
