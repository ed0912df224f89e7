package com.ralrilin.privacy;

/**
 * A settings card: its title and the item that fills it.
 */
public final class CardModel {
    final int titleResId;
    CardFactory factory;

    public CardModel(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setFactory(CardFactory factory) {
        this.factory = factory;
    }
}
