/*
 * Completion step for removing a suggestion card that is not its section's last one. After the
 * animation it takes the card from suggestionItems, hides it, clears currentItem and notifies the
 * listener.
 */
package com.ralrilin.privacy;

final class SuggestionItemRemovalTask implements Runnable {
    final DangerItemAdapter adapter;
    final Card card;

    SuggestionItemRemovalTask(DangerItemAdapter adapter, Card card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public final void run() {
        this.adapter.suggestionItems.remove(this.card);
        this.card.onHidden();
        this.adapter.currentItem = null;
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemRemoved();
        }
    }
}
