package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * One item of a settings card: it makes and binds its own row in the {@link CardAdapter}.
 */
public interface CardFactory {
    int getViewType();

    RecyclerView.ViewHolder createViewHolder(Context context);

    void bindViewHolder(Context context, CardAdapter adapter, RecyclerView.ViewHolder viewHolder);

    boolean isVisible();

    void dismissDialog();
}
