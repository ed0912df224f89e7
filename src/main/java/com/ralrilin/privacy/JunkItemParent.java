package com.ralrilin.privacy;

/**
 * Content that the placement manager can pick by weight; gives its JunkItemView.
 */
public interface JunkItemParent extends ValidatableContent {
    String getModuleName();

    JunkItemView getItem();
}
