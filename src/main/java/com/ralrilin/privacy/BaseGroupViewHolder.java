package com.ralrilin.privacy;

import android.view.View;

/**
 * Holder of a header row; a click expands or collapses its sub items.
 */
public class BaseGroupViewHolder extends BaseChildViewHolder {
    public BaseGroupViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }
}
