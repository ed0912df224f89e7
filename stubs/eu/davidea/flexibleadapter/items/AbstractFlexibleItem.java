/*
 * Stand-in for FlexibleAdapter's base item (see IFlexible): keeps whether the row is enabled,
 * draggable and swipeable.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    protected boolean mEnabled = true;
    protected boolean mDraggable;
    protected boolean mSwipeable;

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public boolean isSwipeable() {
        return mSwipeable;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }
}
