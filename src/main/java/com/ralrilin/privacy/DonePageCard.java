/*
 * A DonePageAdapter card: builds and binds its holder, reports validity, name and view type, and
 * releases resources.
 */
package com.ralrilin.privacy;

import android.content.Context;

public interface DonePageCard<VH extends BaseCardViewHolder> {
    VH createViewHolder(Context context);

    void bindViewHolder(Context context, DonePageAdapter adapter, BaseCardViewHolder vh);

    boolean isValid();

    void release();

    String getName();

    int getViewType();
}
