package com.ralrilin.privacy;

/**
 * A settings card: its title and the item that fills it.
 */
public final class CardModel {
    final int titleResId;
    CardFactory factory;
    /** A card whose title repeats the screen's own shows none. */
    final boolean showTitle;

    public CardModel(int titleResId) {
        this(titleResId, true);
    }

    public CardModel(int titleResId, boolean showTitle) {
        this.titleResId = titleResId;
        this.showTitle = showTitle;
    }

    public void setFactory(CardFactory factory) {
        this.factory = factory;
    }
}
