/*
 * Stand-in for FlexibleAdapter's sectionable item (see IFlexible): a row that knows its header.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, T extends IHeader> extends IFlexible<VH> {
    T getHeader();

    void setHeader(T header);
}
