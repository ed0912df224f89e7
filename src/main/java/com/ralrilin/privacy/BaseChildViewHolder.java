package com.ralrilin.privacy;

import android.view.View;

/**
 * Holder of an expandable row: a click expands or collapses it.
 */
public class BaseChildViewHolder extends BaseViewHolder {
    public BaseChildViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        adapter.toggle(position);
        if (adapter.isExpanded(position)) {
            onItemExpanded(position);
        } else {
            onItemCollapsed(position);
        }
    }

    protected void onItemExpanded(int adapterPosition) {
    }

    protected void onItemCollapsed(int adapterPosition) {
    }
}
