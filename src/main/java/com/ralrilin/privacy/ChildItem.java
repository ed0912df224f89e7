package com.ralrilin.privacy;

/** A row that stands under a group row. */
public interface ChildItem {
    void setGroup(ItemParent group);

    ItemParent getGroup();
}
