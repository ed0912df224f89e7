/*
 * Stand-in for FlexibleAdapter's header item (see IFlexible): a row that heads a section of
 * ISectionable rows.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
