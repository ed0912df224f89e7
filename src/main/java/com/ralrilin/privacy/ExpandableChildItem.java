package com.ralrilin.privacy;

/**
 * A row under a header row.
 */
public interface ExpandableChildItem {
    void setHeader(ExpandableChild header);

    ExpandableChild getHeader();
}
