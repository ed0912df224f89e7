package com.ralrilin.privacy;

import java.util.List;

/**
 * A row that shows its children below it while expanded. Items without their own expanded state
 * leave it to the adapter.
 */
public interface ExpandableItem {
    List<? extends AbstractItem> getChildren();

    default boolean isExpanded() {
        return false;
    }

    default void setExpanded(boolean expanded) {
    }
}
