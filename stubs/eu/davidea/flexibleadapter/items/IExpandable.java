/*
 * Stand-in for FlexibleAdapter's expandable item (see IFlexible): a row whose sub items show
 * below it while it is expanded.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface IExpandable<VH extends RecyclerView.ViewHolder, S extends IFlexible> extends IFlexible<VH> {
    boolean isExpanded();

    List<S> getSubItems();

    default void setExpanded(boolean expanded) {
    }

    default int getExpansionLevel() {
        return 0;
    }
}
