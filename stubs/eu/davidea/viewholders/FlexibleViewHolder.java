/*
 * Stand-in for FlexibleAdapter's row holder (see flexibleadapter.items.IFlexible): a click on an
 * enabled row goes to the adapter's OnItemClickListener.
 */
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && mAdapter.isItemEnabled(position) && mAdapter.mItemClickListener != null) {
            mAdapter.mItemClickListener.onItemClick(position);
        }
    }
}
