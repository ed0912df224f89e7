/*
 * Contract for a non-actionable list item: it has a key, creates its holder and binds it.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;

public interface ExtraItem<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(BaseActivity2 context);

    String getKey();

    void bindViewHolder(BaseActivity2 bar, RecyclerView.ViewHolder viewHolder);
}
