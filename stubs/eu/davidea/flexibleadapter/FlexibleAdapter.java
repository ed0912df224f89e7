/*
 * Stand-in for FlexibleAdapter (see items.IFlexible): a support-library RecyclerView adapter over
 * IFlexible items; an expanded IExpandable shows its sub items below it. New rows fade in with the
 * animation settings; clicks go to an OnItemClickListener, and with swipes enabled a swiped
 * swipeable row goes to the OnItemSwipeListener, which removes it.
 * The first commit's obfuscated names for it: a_2 and b_2 are this class (b() the animation
 * settings, a(boolean) setAnimationOnForwardScrolling, b = setAnimationDuration, a(Interpolator),
 * a(List) updateDataSet, a(int) removeItem, b(List) removeItems, f(int) getItem, f()
 * getCurrentItems (getHeaderItems where the caller casts each to its header item), e() isEmpty, a(item) getGlobalPositionOf, f(item) and g(item) updateItem or
 * getExpandableOf, h(int) isExpanded, h = true with l().m().g().h(), m(), n() setSwipeEnabled(true),
 * g and j the click and swipe listeners); b.c_2, b.e, b.g, b.h are items.AbstractFlexibleItem (a()
 * getLayoutRes, d(boolean) setDraggable, e(true) and m() setSwipeable), IExpandable, IHeader,
 * ISectionable; eu.davidea.a.c_2 and a.b_2 are viewholders.FlexibleViewHolder, ExpandableViewHolder.
 */
package eu.davidea.flexibleadapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Takes a click on the row at position; true when it was handled. */
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    /** Takes a swipe of the row at position; it removes the row. */
    public interface OnItemSwipeListener {
        void onItemSwipe(int position);
    }

    public OnItemClickListener mItemClickListener;
    protected OnItemSwipeListener mItemSwipeListener;
    private final List<T> items = new ArrayList<>();
    private final List<IFlexible> shown = new ArrayList<>();
    private final Set<IFlexible> expanded = Collections.newSetFromMap(new IdentityHashMap<IFlexible, Boolean>());
    private final Set<IFlexible> removed = Collections.newSetFromMap(new IdentityHashMap<IFlexible, Boolean>());
    private boolean animateForward;
    private boolean swipeEnabled;
    private long animationDuration = 300L;
    private Interpolator interpolator;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        addListener(listeners);
        updateDataSet(items);
    }

    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemSwipeListener) {
            mItemSwipeListener = (OnItemSwipeListener) listener;
        }
        return this;
    }

    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnForwardScrolling(boolean enabled) {
        animateForward = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationDuration(long duration) {
        animationDuration = duration;
        return this;
    }

    public FlexibleAdapter<T> setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** Shows these items (none for null) in place of the current ones. */
    public void updateDataSet(List<T> newItems) {
        items.clear();
        removed.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        refresh();
    }

    private void refresh() {
        shown.clear();
        for (T item : items) {
            show(item);
        }
        notifyDataSetChanged();
    }

    private void show(IFlexible item) {
        if (removed.contains(item)) {
            return;
        }
        shown.add(item);
        if (isExpanded(item)) {
            for (Object subItem : ((IExpandable) item).getSubItems()) {
                show((IFlexible) subItem);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return position >= 0 && position < shown.size() ? (T) shown.get(position) : null;
    }

    /** The rows as shown, sub items of expanded rows included. */
    @SuppressWarnings("unchecked")
    public final List<T> getCurrentItems() {
        return (List<T>) new ArrayList<>(shown);
    }

    /** The shown rows that head sections. */
    @SuppressWarnings("unchecked")
    public final List<IHeader> getHeaderItems() {
        List<IHeader> headers = new ArrayList<>();
        for (IFlexible item : shown) {
            if (item instanceof IHeader) {
                headers.add((IHeader) item);
            }
        }
        return headers;
    }

    public boolean isEmpty() {
        return shown.isEmpty();
    }

    public final int getGlobalPositionOf(IFlexible item) {
        return shown.indexOf(item);
    }

    public boolean isItemEnabled(int position) {
        IFlexible item = getItem(position);
        return item != null && item.isEnabled();
    }

    public boolean isExpanded(int position) {
        return isExpanded(getItem(position));
    }

    private boolean isExpanded(IFlexible item) {
        return item instanceof IExpandable && (expanded.contains(item) || ((IExpandable) item).isExpanded());
    }

    /** Shows the sub items of the expandable row at position; returns how many. */
    public int expand(int position) {
        return setExpanded(position, true);
    }

    /** Hides the sub items of the expandable row at position; returns how many. */
    public int collapse(int position) {
        return setExpanded(position, false);
    }

    private int setExpanded(int position, boolean expand) {
        IFlexible item = getItem(position);
        if (!(item instanceof IExpandable) || isExpanded(item) == expand) {
            return 0;
        }
        if (expand) {
            expanded.add(item);
        } else {
            expanded.remove(item);
        }
        ((IExpandable) item).setExpanded(expand);
        int before = shown.size();
        refresh();
        return Math.abs(shown.size() - before);
    }

    /** The expandable row whose sub items hold this item, or null. */
    public IExpandable getExpandableOf(T item) {
        for (T parent : items) {
            if (parent instanceof IExpandable && ((IExpandable) parent).getSubItems().contains(item)) {
                return (IExpandable) parent;
            }
        }
        return null;
    }

    /** Takes the row at position out of the list; a sub item stays in its parent's list. */
    public void removeItem(int position) {
        IFlexible item = getItem(position);
        if (item == null) {
            return;
        }
        if (!items.remove(item)) {
            removed.add(item);
        }
        expanded.remove(item);
        refresh();
    }

    public void removeItems(List<Integer> positions) {
        List<IFlexible> gone = new ArrayList<>();
        for (Integer position : positions) {
            gone.add(getItem(position));
        }
        for (IFlexible item : gone) {
            removeItem(getGlobalPositionOf(item));
        }
    }

    /** Binds the row of this item again. */
    public void updateItem(T item) {
        int position = getGlobalPositionOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (IFlexible item : shown) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shown.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
        if (animateForward) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(animationDuration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView list, RecyclerView.ViewHolder holder) {
                IFlexible item = getItem(holder.getAdapterPosition());
                boolean swipeable = swipeEnabled && item != null && item.isSwipeable();
                return makeMovementFlags(0, swipeable ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
            }

            @Override
            public boolean onMove(RecyclerView list, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                if (mItemSwipeListener != null) {
                    mItemSwipeListener.onItemSwipe(position);
                } else {
                    removeItem(position);
                }
            }
        }).attachToRecyclerView(recyclerView);
    }
}
