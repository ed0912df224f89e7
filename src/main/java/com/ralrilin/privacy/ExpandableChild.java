package com.ralrilin.privacy;

/**
 * A row that heads other rows, as their ExpandableChildItem.getHeader.
 */
public interface ExpandableChild {
}
