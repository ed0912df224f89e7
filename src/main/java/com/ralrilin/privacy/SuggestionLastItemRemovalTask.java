/*
 * Completion step for removing the only suggestion card. It runs after the 150 ms animation and
 * before the card and header rows are reported removed: it takes the card from suggestionItems,
 * hides it, clears currentItem and notifies the listener.
 */
package com.ralrilin.privacy;

final class SuggestionLastItemRemovalTask implements Runnable {
    final DangerItemAdapter adapter;
    final Card card;

    SuggestionLastItemRemovalTask(DangerItemAdapter adapter, Card card) {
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
        new StringBuilder("suggestionItemList:").append(this.adapter.suggestionItems.size());
    }
}
