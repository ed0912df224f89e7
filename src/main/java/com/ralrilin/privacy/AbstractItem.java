package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One row of an ItemAdapter list: its layout, how to make its holder and how to bind it.
 */
public abstract class AbstractItem {
    public abstract int getLayoutId();

    public abstract RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position);

    /** Rows of one view type share holders; by default the layout tells them apart. */
    public int getViewType() {
        return getLayoutId();
    }

    /** Rows of these lists are not selected or dragged; the calls keep it so. */
    public void initFlags() {
    }

    public void setDraggable(boolean draggable) {
    }

    public void setSwipeable(boolean swipeable) {
    }

    public void disableSelection() {
    }

    public void disableDragging() {
    }

    public void setEditMode(boolean editMode) {
    }

    public boolean isEditMode() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isDraggable() {
        return false;
    }
}
