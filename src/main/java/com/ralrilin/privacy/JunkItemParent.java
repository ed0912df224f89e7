package com.ralrilin.privacy;

/**
 * Gives the CardFactory its JunkItemView.
 */
public interface JunkItemParent extends CardFactory {
    JunkItemView getItem();
}
