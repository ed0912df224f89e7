/*
 * Stand-in for FlexibleAdapter's item contract: the served flexible-adapter 5.1.0 is built on
 * androidx RecyclerView, which the app's support-library lists cannot hold. A row of a
 * FlexibleAdapter: its layout, its holder and how it binds; a swipeable row can be swiped away.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads);

    default boolean isEnabled() {
        return true;
    }

    default boolean isSwipeable() {
        return false;
    }
}
