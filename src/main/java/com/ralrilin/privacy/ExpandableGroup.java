package com.ralrilin.privacy;

import java.util.List;

/**
 * A header row whose sub items show below it while it is expanded.
 */
public interface ExpandableGroup extends ExpandableItem {
    int getItemType();

    List<? extends AbstractItem> getSubItems();

    @Override
    default List<? extends AbstractItem> getChildren() {
        return getSubItems();
    }
}
