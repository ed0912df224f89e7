package com.ralrilin.privacy;

import java.util.List;

/**
 * A header row whose sub items show below it while it is expanded.
 */
public interface ExpandableGroup extends ExpandableItem {
    default int getItemType() {
        return 0;
    }

    List<? extends AbstractItem> getSubItems();

    /** Starts the group collapsed; a group that opens at once sets that after this. */
    default void init() {
        setExpanded(false);
    }

    @Override
    default List<? extends AbstractItem> getChildren() {
        return getSubItems();
    }
}
